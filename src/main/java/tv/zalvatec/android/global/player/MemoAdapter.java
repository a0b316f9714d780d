/*
 * List adapter for memo rows. getView binds each UserProfile to a reused MemoViewHolder, and a
 * row's delete button opens a confirmation dialog whose confirm listener calls deleteMemo.
 * Deletion runs on a DeleteMemoThread, and its result returns through DeleteResultHandler to the
 * MemoCallback given at construction. context, broadcasterId and callback are package-visible so
 * those helper classes can read them.
 */
package tv.zalvatec.android.global.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.model.UserProfile;

/**
 * 아카이브 플레이어 화면 메모탭 어댑터
 *
 */
public class MemoAdapter extends BaseAdapter {
	Context context;
	String broadcasterId;
	/**
	 * Raw list whose items are cast to UserProfile; getCount, getItemId and getView treat null as
	 * empty, and getMemo returns null for it.
	 */
	private ArrayList memos = null;
	/**
	 * The single delete confirmation dialog; a new delete click dismisses any that is still
	 * showing before replacing it.
	 */
	private AlertDialog dialog;
	/**
	 * DeleteResultHandler calls onSuccess or onError on this when a deletion finishes.
	 */
	MemoCallback callback;
	private ProgressDialog progressDialog = null;

	public interface MemoCallback {
		void onSuccess();

		void onError(String message);

		void onComplete();
	}

	/**
	 * Caches one row's views and also acts as that row's delete button listener. The adapter field
	 * lets the dialog listeners reach the enclosing adapter.
	 */
	final class MemoViewHolder implements View.OnClickListener {

		final MemoAdapter adapter = MemoAdapter.this;
		private LinearLayout layout;
		private TextView dateView;
		private TextView nickView;
		private TextView idView;
		private TextView contentView;
		private Button deleteButton;

		private MemoViewHolder(View view) {
			layout = (LinearLayout) view.findViewById(R.id.memo_data_layout);
			nickView = (TextView) view.findViewById(R.id.memo_nick);
			idView = (TextView) view.findViewById(R.id.memo_id);
			dateView = (TextView) view.findViewById(R.id.memo_date);
			contentView = (TextView) view.findViewById(R.id.memo_content);
			deleteButton = (Button) view.findViewById(R.id.memo_del_btn);
		}

		@Override
		public void onClick(View v) {
			// Only the delete button reacts. The clicked view is handed to ConfirmDeleteListener,
			// which reads the row position from its id.
			if (v == deleteButton) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(R.string.archive_memo_del_alert_txt);
				builder.setPositiveButton(R.string.button_confirm_jp,
						new ConfirmDeleteListener(this, v));
				builder.setNegativeButton(R.string.button_cancel_jp,
						new CancelDeleteListener(this));

				dialog = builder.create();
				dialog.show();
			}
		}

	}// end class viewholder

	/**
	 * The list is stored by reference, not copied, so later changes by the caller appear in later
	 * getView calls.
	 */
	public MemoAdapter(Context context, ArrayList list, String broadcasterId, MemoCallback callback) {
		this.context = context;
		memos = list;
		this.callback = callback;
		this.broadcasterId = broadcasterId;
	}

	/**
	 * Only the reference is swapped; the list redraws once the caller calls notifyDataSetChanged.
	 */
	public void setMemos(ArrayList list) {
		memos = list;
	}

	public ArrayList getMemos() {
		return memos;
	}

	@Override
	public int getCount() {
		return (memos == null) ? 0 : memos.size();
	}

	@Override
	public Object getItem(int index) {
		return getMemo(index);
	}

	public UserProfile getMemo(int index) {
		// With a non-null list, an out-of-range index throws from ArrayList.get; only a null list
		// yields null.
		return (memos == null) ? null : (UserProfile) memos.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position itself serves as the item id.
		return (memos == null) ? 0 : index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemoViewHolder holder = null;

		// A null or empty list produces a null row view, and all binding below is skipped.
		if (memos == null || memos.size() == 0) {
			convertView = null;
		} else {
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) context.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				// Inflating with a null parent means the row root's layout params are not applied.
				convertView = vi.inflate(R.layout.vod_player_memo_row, null);
				holder = new MemoViewHolder(convertView);
			} else {
				Object obj = convertView.getTag();
				// A recycled view that lacks a MemoViewHolder tag is not reused; a fresh row is
				// inflated in its place.
				if (obj == null || !(obj instanceof MemoViewHolder)) {
					LayoutInflater vi = (LayoutInflater) context.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					convertView = vi.inflate(R.layout.vod_player_memo_row, null);
					holder = new MemoViewHolder(convertView);
				} else {
					holder = (MemoViewHolder) obj;
				}
			}
		}

		if (convertView != null) {
			// Storing the holder as the tag lets the next recycle of this view reuse it without
			// new lookups.
			convertView.setTag(holder);

			UserProfile memo = getMemo(position);
			String nickname = memo.getWriterNick();
			// A non-empty nickname shows in the nick view; otherwise getWriterId shows in the id
			// view.
			if (!TextUtils.isEmpty(nickname)) {
				holder.nickView.setText(nickname);

				holder.nickView.setVisibility(View.VISIBLE);
				holder.idView.setVisibility(View.GONE);
			} else {
				holder.idView.setText(memo.getWriterId());

				holder.idView.setVisibility(View.VISIBLE);
				holder.nickView.setVisibility(View.GONE);
			}

			holder.dateView.setText(memo.getWrittenTime());

			// Content appears only when getStatus equals "show"; otherwise the deleted-by-admin
			// text is shown.
			if (TextUtils.equals("show", memo.getStatus())) {
				holder.contentView.setText(memo.getContent());
			} else {
				holder.contentView.setText(R.string.archive_memo_deleted_from_admin_txt);
			}

			// A deleteGrade of 1 enables deletion for this row.
			if (memo.getDeleteGrade() == 1) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setOnClickListener(holder);
				// The position stored as the button id is what ConfirmDeleteListener reads back;
				// for example, tapping delete on row 3 deletes getMemo(3).
				holder.deleteButton.setId(position);
			} else {
				// Only visibility changes here, so a listener and id from an earlier binding stay
				// on the hidden button.
				holder.deleteButton.setVisibility(View.GONE);
			}
		} // end if
		return convertView;
	}

	/*** 메모 삭제 **/
	void deleteMemo(UserProfile memo) {
		// Each call creates a new handler and thread. The handler binds to the calling thread's
		// looper, which is the UI thread when the dialog listener calls this.
		DeleteResultHandler deleteHandler = new DeleteResultHandler(this);
		DeleteMemoThread thread = new DeleteMemoThread(this, memo, deleteHandler);
		thread.start();
	}

	/**
	 * 프로그레스 다이얼로그 삭제
	 */
	private void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
		}
	}

}
