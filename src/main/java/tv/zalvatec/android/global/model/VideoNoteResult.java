package tv.zalvatec.android.global.model;

import java.util.ArrayList;

/**
 * The answer to a video note (memo) request, read as a PlayerState: the result code and message,
 * the page count, the total and the notes as its items.
 */
public class VideoNoteResult extends PlayerState {

    public void setResult(int result) {
        setResultCode(result);
    }

    public void setMessage(String message) {
        setResultMessage(message);
    }

    public void setTotalPage(int totalPage) {
        setPageCount(totalPage);
    }

    public void setTotal(String total) {
        setTotalText(total);
    }

    public void setNotes(ArrayList notes) {
        setItems(notes);
    }
}
