/*
 * Serializable record of one history entry: its title, type, image path, date and link.
 */
package app.storage;

import java.io.Serializable;

/**
 * history 정보 저장
 *
 */
public class HistoryItem implements Serializable {
    public String title;
    /**
     * Only the no-argument constructor relies on this "S" default; the full constructor takes the
     * type as given.
     */
    public String type = "S";
    public String imagePath;
    public String date;
    public String url;

    public HistoryItem(){}
    public HistoryItem(String title, String type, String imagePath, String date,String url){
        this.title = title;
        this.type = type;
        this.imagePath = imagePath;
        this.date = date;
        this.url = url;
    }
}
