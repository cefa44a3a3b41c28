// Stand-in for the platform's kd.bos.form.container.Container: a panel of controls; records and prints the tips
// added to it.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.Tips;
import kd.bos.form.TipsSupport;
import kd.bos.form.control.Control;
import standin.Out;

public class Container extends Control implements TipsSupport {
    private final List<Tips> tips = new ArrayList<>();

    @Override
    public void addTips(Tips tip) {
        tips.add(tip);
        effect("tips + " + Out.fmt(tip));
    }
}
