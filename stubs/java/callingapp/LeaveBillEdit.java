// Stand-in for a calling app's bill plugin (the leave app's, on its leave bill): before an operation it runs the
// public attendance file check that this project offers bill plugins.
package callingapp;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtbs.formplugin.web.WTCBaseBillCommon;

public class LeaveBillEdit extends HRCoreBaseBillEdit {
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        WTCBaseBillCommon.verifyAttFileExist(args, getView());
    }
}
