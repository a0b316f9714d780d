package tv.zalvatec.android.global.model;

import java.util.ArrayList;

/**
 * The answer to a video note (memo) request, read as a PlayerState: count is the result code,
 * name the server's message, index the page count, label the total and items the notes.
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
