// Stand-in for the platform's kd.bos.form.TipsSupport: a control that can show tips.
package kd.bos.form;

import kd.bos.entity.Tips;

public interface TipsSupport {
    void addTips(Tips tips);
}
