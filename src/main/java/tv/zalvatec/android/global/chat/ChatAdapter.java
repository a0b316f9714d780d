/*
 * Turns a list of ChatItem entries into chat rows built from the chat_list_item layout, and styles
 * each row by its type number. getView reuses a recycled row when it is given one and looks up the
 * name and text views. A switch on the item's type then picks the colour, the alignment, whether
 * the name line shows, and what text goes in. Types 1 and 12 to 16 show a "name : " prefix from
 * formatName above left-aligned text. The other handled types hide the name line and centre the
 * text. getView, getCount and getItem all read the list held in items, and setItems swaps that
 * list.
 */
package tv.zalvatec.android.global.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;

import tv.zalvatec.android.global.Constants;
import tv.zalvatec.android.global.R;

public class ChatAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to load the string resources that type 2 rows compare against
     * and type 18 rows format.
     */
    protected Context context = null;
    /**
     * Raw list: getView casts every element to ChatItem, so an element of any other type fails
     * there with ClassCastException. If the list is null, getCount throws.
     */
    protected ArrayList items = null;
    private String charset = null;

    private static final String TAG = "ChatAdapter";

    public ChatAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        // Read once, at construction, from preferences under the current-character-set key, with
        // Constants.defaultEncoding passed as the default.
        this.charset = PreferenceUtil.getString(context,
                context.getString(R.string.pref_key_current_characterset),
                Constants.defaultEncoding);
    }

    /**
     * Only replaces the reference and does not notify the list view, so the rows change after the
     * caller calls notifyDataSetChanged or the view next redraws.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row the list recycles. Reusing it avoids inflating a row for every
        // position, which is why each case below rewrites the styles it depends on.
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing parent with attachToRoot false gives the row the parent's layout params but
            // leaves the list to attach it.
            view = inflater.inflate(R.layout.chat_list_item, parent, false);
        }

        TextView tview_name = (TextView)view.findViewById(R.id.chat_name);
        TextView tview_text = (TextView)view.findViewById(R.id.chat_text);

        // Indexes the list directly, so position must lie in 0 to getCount() - 1.
        ChatItem item = (ChatItem)items.get(position);

        // Styling runs only when the layout has a chat_text view; otherwise the row is returned as
        // it was inflated or recycled.
        if (tview_text != null) {
            int type = item.type;
            String text = item.text;
            String name = item.nickname;
            String badge = item.badge;

            String displayText;

            // style the row by message type
            switch(type) {
                // White name and text, left-aligned. The name view is made visible again because
                // the centred types below hide it, and their rows may be recycled here.
                case 1:
                    displayText = formatName(name, badge);
                    tview_name.setVisibility(View.VISIBLE);
                    tview_name.setTextColor(Color.rgb(255, 255, 255));
                    tview_name.setGravity(Gravity.LEFT);
                    tview_name.setText(displayText);
                    tview_text.setTextColor(Color.rgb(255, 255, 255));
                    tview_text.setGravity(Gravity.LEFT);
                    tview_text.setText(text);
                    tview_text.setLinksClickable(true);
                    break;
                // Types 13, 12, 14, 15 and 16 repeat type 1's layout and differ only in the one
                // colour that name and text share; for example, 13 uses RGB (0x60, 0xff, 0).
                case 13:
                    displayText = formatName(name, badge);
                    tview_name.setVisibility(View.VISIBLE);
                    tview_name.setTextColor(Color.rgb(0x60, 0xff, 0));
                    tview_name.setGravity(Gravity.LEFT);
                    tview_name.setText(displayText);
                    tview_text.setTextColor(Color.rgb(0x60, 0xff, 0));
                    tview_text.setGravity(Gravity.LEFT);
                    tview_text.setText(text);
                    tview_text.setLinksClickable(true);
                    break;
                case 12:
                    displayText = formatName(name, badge);
                    tview_name.setVisibility(View.VISIBLE);
                    tview_name.setTextColor(Color.rgb(0xff, 0x4e, 0));
                    tview_name.setGravity(Gravity.LEFT);
                    tview_name.setText(displayText);
                    tview_text.setTextColor(Color.rgb(0xff, 0x4e, 0));
                    tview_text.setGravity(Gravity.LEFT);
                    tview_text.setText(text);
                    tview_text.setLinksClickable(true);
                    break;
                case 14:
                    displayText = formatName(name, badge);
                    tview_name.setVisibility(View.VISIBLE);
                    tview_name.setTextColor(Color.rgb(0xff, 0x0, 0xa8));
                    tview_name.setGravity(Gravity.LEFT);
                    tview_name.setText(displayText);
                    tview_text.setTextColor(Color.rgb(0xff, 0x0, 0xa8));
                    tview_text.setGravity(Gravity.LEFT);
                    tview_text.setText(text);
                    tview_text.setLinksClickable(true);
                    break;
                case 15:
                    displayText = formatName(name, badge);
                    tview_name.setVisibility(View.VISIBLE);
                    tview_name.setTextColor(Color.rgb(0x00, 0xd2, 0xff));
                    tview_name.setGravity(Gravity.LEFT);
                    tview_name.setText(displayText);
                    tview_text.setTextColor(Color.rgb(0x00, 0xd2, 0xff));
                    tview_text.setGravity(Gravity.LEFT);
                    tview_text.setText(text);
                    tview_text.setLinksClickable(true);
                    break;
                case 16:
                    displayText = formatName(name, badge);
                    tview_name.setVisibility(View.VISIBLE);
                    tview_name.setTextColor(Color.rgb(0x69, 0x5e, 0xff));
                    tview_name.setGravity(Gravity.LEFT);
                    tview_name.setText(displayText);
                    tview_text.setTextColor(Color.rgb(0x69, 0x5e, 0xff));
                    tview_text.setGravity(Gravity.LEFT);
                    tview_text.setText(text);
                    tview_text.setLinksClickable(true);
                    break;
                // Centred types hide the name line with GONE so it takes no space, and they clear
                // its text. Type 6 uses yellow RGB (0xff, 0xf0, 0), the same colour as types 17
                // and 18.
                case 6:
                    tview_name.setVisibility(View.GONE);
                    tview_name.setText("");

                    tview_text.setTextColor(Color.rgb(0xff, 0xf0, 0));
                    tview_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    tview_text.setText(text);
                    break;
                // Types 4 and 9 have identical bodies: centred text in RGB (0xd5, 0xe6, 0xf8),
                // which is also type 2's fallback colour.
                case 4:
                    tview_name.setVisibility(View.GONE);
                    tview_name.setText("");

                    tview_text.setTextColor(Color.rgb(0xd5, 0xe6, 0xf8));
                    tview_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    tview_text.setText(text);
                    break;
                case 9:
                    tview_name.setVisibility(View.GONE);
                    tview_name.setText("");

                    tview_text.setTextColor(Color.rgb(0xd5, 0xe6, 0xf8));
                    tview_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    tview_text.setText(text);
                    break;
                // Type 5 is centred and uses the same colour as 4, 9 and 11.
                case 5:
                    tview_name.setVisibility(View.GONE);
                    tview_name.setText("");

                    tview_text.setTextColor(Color.rgb(0xd5, 0xe6, 0xf8));
                    tview_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    tview_text.setText(text);
                    break;
                case 11:
                    tview_name.setVisibility(View.GONE);
                    tview_name.setText("");

                    tview_text.setTextColor(Color.rgb(0xd5, 0xe6, 0xf8));
                    tview_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    tview_text.setText(text);
                    break;
                case 18:
                    String starGrade = item.grade;
                    tview_name.setVisibility(View.GONE);
                    tview_name.setText("");

                    // The item's text is not shown here. The message comes from the
                    // chat_archive_star_sended_new resource, with the grade as the first format
                    // argument and the badge as the second, so the resource's placeholders decide
                    // where each appears.
                    String starMessage = context.getString(R.string.chat_archive_star_sended_new, starGrade, badge);
                    Logger.d(TAG, "#######>>" + starMessage);
                    tview_text.setTextColor(Color.rgb(0xff, 0xf0, 0));
                    tview_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    tview_text.setText(starMessage);
                    break;
                case 17:
                    tview_name.setVisibility(View.GONE);
                    tview_name.setText("");

                    tview_text.setTextColor(Color.rgb(0xff, 0xf0, 0));
                    tview_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    tview_text.setText(text);
                    break;
                case 2:
                    tview_name.setVisibility(View.GONE);
                    tview_name.setText("");

                    // fan prefixes get their own colour
                    if (text.startsWith(context.getString(R.string.chat_super_fan))) {
                        tview_text.setTextColor(Color.rgb(0xff, 0, 0xa8));
                    } else if (text.startsWith(context.getString(R.string.chat_fan))) {
                        tview_text.setTextColor(Color.rgb(0x60, 0xff, 0));
                    } else {
                        tview_text.setTextColor(Color.rgb(0xd5, 0xe6, 0xf8));
                    }
                    tview_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    tview_text.setText(text);
                    break;
                case 8:
                    tview_name.setVisibility(View.GONE);
                    tview_name.setText("");

                    tview_text.setTextColor(Color.rgb(0x3b, 0xa5, 0xff));
                    tview_text.setGravity(Gravity.CENTER_HORIZONTAL);
                    // The item's text follows a fixed heading and a newline, so text "abc" shows
                    // as two lines with "abc" on the second. A null text appears as the word
                    // "null", because %s formats null that way.
                    String svcMessage = String.format("운영자 안내:\n%s", text);
                    Logger.d(TAG, "#######>>" + svcMessage);
                    tview_text.setText(svcMessage);
                    break;
                // Any other type changes nothing, so a recycled row keeps the previous item's
                // name, text and colours, and a freshly inflated row keeps the layout's defaults.
                default:
                    break;
            }

        }

        return view;
    }

    @Override
    public int getCount() {
        // The count is the size of the current list, so replacing the list through setItems
        // changes it at once.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed ahead of a row.
        return position;
    }

    private String formatName(String name, String badge) {
        String displayName = "";

        // prefer badge to name
        if (TextUtils.isEmpty(name) == false && TextUtils.isEmpty(badge) == false) {
            displayName = badge;
        } else {
            displayName = name;
        }

        // A null name becomes "null : " here, because string concatenation writes null as "null".
        displayName += " : ";

        return displayName;
    }
}
