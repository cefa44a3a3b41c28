/*
 * Puts a configured prompt on a chosen control as a tip, and fills a rich text editor with prompt
 * text. Before binding, the form ID selects an entry in TIPS_MAP. The entry's prompt ID is
 * resolved through PromptService, and its control key tells setTips where to place the text. After
 * binding, each non-blank prompt is formatted with the evection bill name, and the
 * richtexteditorap entry is shown.
 */
package kd.wtc.wtbs.formplugin.web.daterangetips;

import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.Tips;
import kd.bos.form.IFormView;
import kd.bos.form.TipsSupport;
import kd.bos.form.container.AdvContainer;
import kd.bos.form.control.Control;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.prompt.PromptService;
import kd.wtc.wtbs.common.enums.bill.BillTypeEnum;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.StringUtils;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;

/**
 * 日期条件提示文字统一处理
 */
public class WTCDateRangeTips extends AbstractFormPlugin {

    /**
     * Keyed by form ID. It is filled once in the static block and only read afterwards. Several
     * forms share one prompt ID but point at different controls.
     */
    private static final Map<String, Tuple<Long, String>> TIPS_MAP = Maps.newHashMapWithExpectedSize(8);
    private static final String FLEXPANELAP = "flexpanelap";

    static {
        // 表单标识 -> (提示内容ID, 显示提示的控件标识)
        Long ottipsId = 1858666120635086848L;
        TIPS_MAP.put("wtp_otcalculrule", new Tuple<>(ottipsId, FLEXPANELAP));

        Long tripCalculRuleTipsId = 1858666120635086848L;
        TIPS_MAP.put("wtp_tripcalculrule", new Tuple<>(tripCalculRuleTipsId, FLEXPANELAP));

        Long vaCalculRuleTipsId = 1858666120635086848L;
        TIPS_MAP.put("wtp_vacalculrule", new Tuple<>(vaCalculRuleTipsId, FLEXPANELAP));

        Long exConfigTipsId = 1858666120635086848L;
        TIPS_MAP.put("wtp_exconfig", new Tuple<>(exConfigTipsId, "daterangeadvconap"));

        Long otBaseSetTipsId = 1860081802371266560L;
        TIPS_MAP.put("wtp_otbaseset", new Tuple<>(otBaseSetTipsId, "flexpanelap1"));

        Long travelMeterTipsId = 1860098354017474560L;
        TIPS_MAP.put("wtp_travelmeter", new Tuple<>(travelMeterTipsId, "flexpanelap1"));

        Long vacabase = 1860098354017474560L;
        TIPS_MAP.put("wtp_vabaseset", new Tuple<>(vacabase, FLEXPANELAP));

    }

    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        String formId = this.getView().getFormShowParameter().getFormId();
        // An unregistered form ID yields null, so that form keeps its plain layout.
        Tuple<Long, String> tipsTuple = TIPS_MAP.get(formId);
        if (tipsTuple == null) {
            return;
        }
        Long promptId = tipsTuple.getKey();
        String promptContent = PromptService.getPromptContentById(promptId);
        // An empty or missing prompt leaves the control untouched rather than adding a blank tip.
        if (HRStringUtils.isNotEmpty(promptContent)) {
            setTips(tipsTuple.getValue(), promptContent);
        }
    }

    private void setTips(String controlKey, String promptContent) {
        IFormView view = this.getView();
        Control control = view.getControl(controlKey);
        // A control that cannot carry tips is skipped, and so is a key absent from the form, since
        // instanceof is false for null.
        if (control instanceof TipsSupport) {
            Tips tips = WTCFormUtils.newTips(promptContent, null);
            // Advanced containers receive the tip through WTCFormUtils instead of addTips.
            if (control instanceof AdvContainer) {
                WTCFormUtils.setAdvContainerTips(view, controlKey, tips);
            } else {
                ((TipsSupport) control).addTips(tips);
            }
        }
    }


    /**
     * 将提示文案中的占位符替换为出差单据名称
     */
    @Override
    public  void afterBindData(EventObject event){
        IFormView view = this.getView();
        String textKey = "richtexteditorap";
        RichTextEditor richTextEditor = view.getControl(textKey);
        if (richTextEditor == null) {
            return;
        }
        String name = BillTypeEnum.EVECTIONBILL.getBillName();
        // The prompt map is looked up below by the editor's control key.
        Map<String, String> promptMap = WTCFormUtils.getPromptMap(view, null, null, null, Boolean.TRUE, null);
        for (Map.Entry<String, String> entry : promptMap.entrySet()){
            if (!StringUtils.isBlank(entry.getValue())){
                // Passing the name four times fills up to four positional slots. For example, a
                // value with two %s markers gets the name in both, and the unused arguments are
                // ignored.
                promptMap.put(entry.getKey(),String.format(entry.getValue(),name,name,name,name));
            }
        }
        richTextEditor.setText(promptMap.get(textKey));
    }

}
