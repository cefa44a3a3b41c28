// Stand-in for the platform's kd.bos.entity.Tips: a tip shown on a control, its content and title.
package kd.bos.entity;

import java.io.Serializable;

public class Tips implements Serializable {
    private String content;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
