/*
 * Form plugin whose afterBindData override has an empty body and does not call the superclass
 * method.
 */
package kd.wtc.wtbs.formplugin.web.daterangetips;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;

@Deprecated
public class WTCShiftDateRangeTips  extends AbstractFormPlugin {


    @Override
    public  void afterBindData(EventObject event){
    }

}
