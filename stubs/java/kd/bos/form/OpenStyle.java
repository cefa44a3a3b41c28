// Stand-in for the platform's kd.bos.form.OpenStyle.
package kd.bos.form;

import java.io.Serializable;

public class OpenStyle implements Serializable {
    private ShowType showType = ShowType.MainNewTabPage;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    /**
     * This setter and setTargetKey below ignore their argument in this stub, unlike the platform's
     * OpenStyle, which keeps both values.
     */
    public void setFloatingDirection(FloatingDirection floatingDirection) {
    }

    public void setTargetKey(String targetKey) {
    }
}
