package app.storage;

import java.io.Serializable;

/**
 * history 정보 저장
 *
 */
public class HistoryItem implements Serializable {
    public String title;
    /**
     * Defaults to "S" only with the no-argument constructor; the full constructor overwrites it,
     * even with null.
     */
    public String type = "S";
    public String msg;
    public String date;
    public String imgPath;

    public HistoryItem(){}
    public HistoryItem(String title, String type, String msg, String date,String imgPath){
        this.title = title;
        this.type = type;
        this.msg = msg;
        this.date = date;
        this.imgPath = imgPath;
    }
}
