/*
 * Builds a fixed HTML help text from two localized resource strings and writes it into the
 * richtexteditorap rich text editor once data binding is done.
 */
package kd.wtc.wtbs.formplugin.web.daterangetips;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;

/***
 * 领域单据日期范围提示文案
 */
@Deprecated
public class WTCSimpleDateRangeTips  extends AbstractFormPlugin {


    @Override
    public  void afterBindData(EventObject event){

        // The form must contain this control, because the result is used at setText without a null
        // check.
        RichTextEditor richTextEditor = this.getView().getControl("richtexteditorap");

        // The literal is the default text for resource key WTCSimpleDateRangeTips_0. Its {0}
        // placeholder is filled with the evection bill name taken from BillTypeEnum.
        String content = ResManager.loadKDString("<p><span style=\"font-size: 11px;\">\u65e5\u671f\u6761\u4ef6\uff1a\u5bf9\u6570\u636e\u6e90\u8fdb\u884c\u8fc7\u6ee4\uff0c\u9002\u7528\u4e8e\u8bf7\u5047\uff0c{0}\u9886\u57df\u65f6\u957f\u8ba1\u7b97\u3002\u5305\u542b\u65e5\u671f\u5c5e\u6027\uff0c\u65e5\u671f\u7c7b\u578b</span><br /><span style=\"font-size: 11px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0\u22c5\u65e5\u671f\u5c5e\u6027\uff1a\u5c06\u81ea\u7136\u65e5\u4f9d\u636e\u5047\u671f\u3001\u662f\u5426\u51fa\u52e4\u5212\u5206\u7684\u65e5\u671f\u57fa\u672c\u5c5e\u6027\uff0c\u5b83\u662f\u670d\u52a1\u4e8e\u8003\u52e4\u89c4\u5219\u5339\u914d\u7684\u6807\u7b7e\u3002\u5305\u542b\u5de5\u4f5c\u65e5\uff0c\u4f11\u606f\u65e5\uff0c\u8282\u5047\u65e5\u3002</span></p>\n",
                "WTCSimpleDateRangeTips_0", "wtc-wtbs-formplugin", BillTypeEnum.EVECTIONBILL.getBillName()
        );

        // The second fragment, key WTCSimpleDateRangeTips_1, takes no arguments and is appended
        // right after the first, so the editor shows both paragraphs in that order.
        content += ResManager.loadKDString("<p><span style=\"font-size: 11px;\">\u8def\u5f84\uff1a\u5047\u52e4\u57fa\u7840\u8d44\u6599--&gt;\u901a\u7528\u8d44\u6599--&gt;\u65e5\u671f\u5c5e\u6027</span><br /><span style=\"font-size: 11px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0\u22c5\u65e5\u671f\u7c7b\u578b\uff1a\u5b9e\u73b0\u4e2a\u6027\u5316\u65e5\u671f\u6807\u7b7e\u4e0e\u9884\u7f6e\u65e5\u671f\u5c5e\u6027\u5173\u8054\u7684\u57fa\u7840\u8d44\u6599\u3002\u8def\u5f84\uff1a\u5047\u52e4\u57fa\u7840\u8d44\u6599--&gt;\u901a\u7528\u8d44\u6599--&gt;\u65e5\u671f\u7c7b\u578b</span><br /><span style=\"font-size: 11px;\">\u573a\u666f\u793a\u4f8b\uff1a\u67d0\u4f01\u4e1a\u5458\u5de5\u5c0f\u5f202022\u5e7402\u670817\u65e5\u4e0a\u73ed\u6ca1\u591a\u4e45\u56e0\u5bb6\u91cc\u6709\u4e8b\u4e34\u65f6\u8bf7\u5047\u7533\u8bf7\uff1a9:00-16:00\uff0c\u8be5\u5458\u5de5\u5f53\u5929\u73ed\u6b21\uff1a8:00-12:00 \u00a0 14:00-18:00\uff0c\u4e3a\u5de5\u4f5c\u65e5\u3002</span><br /><span style=\"font-size: 11px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0\u22c5\u4f11\u5047\u57fa\u7840\u914d\u7f6e\u5bf9\u5e94\u7684\u65e5\u671f\u8303\u56f4\uff1a\uff08\u65e5\u671f\u5c5e\u6027=\u5de5\u4f5c\u65e5\uff09\uff0c\u901a\u8fc7\u5339\u914d\u547d\u4e2d\u6709\u6548\u4f11\u5047\u65f6\u95f4\u5bf9\uff1a<span style=\"color: #e03e2d;\">2022-02-17 \u00a09:00-12:00 \uff0c14:00-16:00</span>\u3002</span></p>", "WTCSimpleDateRangeTips_1", "wtc-wtbs-formplugin", new Object[0]);


        // Replaces whatever the editor held with the combined HTML.
        richTextEditor.setText(content);

    }

}
