/*
 * Renders a stored calculation analysis on a form as a rich-text note, a bar chart of per-subtask
 * cost and up to seven pie charts. After data binding, the note comes from the richtext_tag field.
 * Both chart builders parse the JSON in analysisdata_tag and read their own top-level key:
 * barChartData for the bar chart, or the chart control's name for each pie chart. Charts or panels
 * with no data are hidden. Before a save, submit or submit-and-audit, the editor's current text is
 * copied back into richtext_tag so the edit is stored with the record.
 */
package kd.wtc.wtbs.formplugin.web.calreport;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarChart;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.Label;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.chart.Position;
import kd.bos.form.chart.XAlign;
import kd.bos.form.chart.YAlign;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

public class CalReportAnalysisEdit extends HRDataBaseEdit {

    private static final String   RICHTEXT_EDITOR = "richtexteditorap";

    // 子图及总图name属性
    private static final String[] PIE_CHART_NAME_ARR = new String[]{
            "mainpiechart", "subpiechart1", "subpiechart2",
            "subpiechart3", "subpiechart4", "subpiechart5",
            "subpiechart6"};

    /**
     * Model field that holds the note text; it is read when data is bound and written back before
     * save-type operations.
     */
    private static final String RICHTEXT_TAG     = "richtext_tag";
    /**
     * Model field that holds the analysis as a JSON string; each chart reads its own key from the
     * parsed object.
     */
    private static final String ANALYSISDATA_TAG = "analysisdata_tag";


    @Override
    public void afterBindData(EventObject eventObject) {
        // A null or empty note hides the whole panel flexpanelap1 rather than showing an empty
        // editor; the charts are still drawn afterwards.
        String largeText = (String) getModel().getValue(RICHTEXT_TAG);
        RichTextEditor richTextEditor = this.getControl(RICHTEXT_EDITOR);
        if (largeText != null && !largeText.isEmpty()) {
            richTextEditor.setText(largeText);
        } else {
            this.getView().setVisible(Boolean.FALSE, "flexpanelap1");
        }

        setBarChartData();
        drawPieCharts();
    }

    @Override
    public void beforeBindData(EventObject object) {
        super.beforeBindData(object);

    }



    /**
     * 单节点耗时柱状图
     */
    private void setBarChartData() {
        // Expected shape: {"barChartData": {"xData": [names], "yData": [numbers]}}. With no
        // analysis string the method returns without hiding anything, unlike the missing-key case
        // below.
        String analysisdata = (String) getModel().getValue(ANALYSISDATA_TAG);
        if (HRStringUtils.isEmpty(analysisdata)) {
            return;
        }
        Map<String, Object> map = JSON.parseObject(analysisdata, Map.class);
        Map<String, Object> barChartData = (Map<String, Object>) map.get("barChartData");
        if (null == barChartData || barChartData.isEmpty()) {
            // A missing or empty barChartData hides the bar chart's panel flexpanelap11.
            this.getView().setVisible(Boolean.FALSE, "flexpanelap11");
            return;
        }
        JSONArray jsonArrayxData = (JSONArray) barChartData.get("xData");
        // xData gives the category labels and yData the bar heights, matched by position, so the
        // two arrays are expected to be of equal length.
        String[] xData = jsonArrayxData.toArray(new String[]{});
        JSONArray jsonArrayyData = (JSONArray) barChartData.get("yData");
        Number[] yData = jsonArrayyData.toArray(new Number[]{});

        BarChart barchart = this.getControl("barchartap");
        // 设置图例垂直显示
        barchart.setLegendVertical(true);
        // 设置tooltip显示
        barchart.addTooltip("trigger", "axis");
        List<Object> toolTipFuncPath = new ArrayList<>();
        // Script function (see the function path below) that shows the category name and the value of the first series.
        String formatter = "function(params) { return params[0].name + ': ' + params[0].value; }";
        barchart.addTooltip("formatter", formatter);
        toolTipFuncPath.add("tooltip");
        toolTipFuncPath.add("formatter");
        barchart.addFuncPath(toolTipFuncPath);
        barchart.setShowTooltip(true);

        // 水平居中,垂直顶部对齐
        barchart.setLegendAlign(XAlign.center, YAlign.top);

        // 直角坐标系x轴  设置全表  底部数值文字信息----类目
        String subTaskName = CalReportAnalyseConstants.SUB_TASK.loadKDString();
        // This is a category axis, so xData supplies its labels in order.
        Axis xLine = barchart.createXAxis(subTaskName, AxisType.category);
        xLine.setPropValue("data", xData);

        BarSeries barseries = barchart.createSeries(CalReportAnalyseConstants.HELP.loadKDString());
        // setName replaces the HELP caption passed to createSeries, so the series shows the
        // sub-task caption; the stack name only groups series that share it.
        barseries.setName(subTaskName);
        barseries.setStack(CalReportAnalyseConstants.TASK_COST.loadKDString());
        barseries.setData(yData);
        barseries.setBarWidth("15");
        barseries.setColor("#45cdff");

        // 更新
        barchart.refresh();
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Only these three operation keys copy the text; any other operation leaves richtext_tag
        // as it was.
        FormOperate formOperate = (FormOperate) args.getSource();
        final String operateKey = formOperate.getOperateKey();
        if (StringUtils.equalsAny(operateKey, "save", "submit", "submitandaudit")) {
            RichTextEditor richTextEditor = getControl(RICHTEXT_EDITOR);
            String editorText = richTextEditor.getText();
            // Writing the editor text into the model before the operation runs is what puts the
            // edited note into the saved data.
            this.getModel().setValue(RICHTEXT_TAG, editorText);
        }
    }

    /**
     * 饼图
     */
    private void drawPieCharts() {
        // Each name is both the JSON key and the control key, so the main chart and the six sub
        // charts are handled the same way.
        for (String pieChartName : PIE_CHART_NAME_ARR) {
            drawOnePieChart(pieChartName);
        }
    }

    private void drawOnePieChart(String pieChartName) {
        // The analysis string is read and parsed again for every chart, so each call stands alone.
        String analysisdata = (String) getModel().getValue(ANALYSISDATA_TAG);
        if (HRStringUtils.isEmpty(analysisdata)) {
            return;
        }
        Map<String, Object> map = JSON.parseObject(analysisdata, Map.class);
        Map<String, Object> pieChartData = (Map<String, Object>) map.get(pieChartName);
        if (null == pieChartData || pieChartData.isEmpty()) {
            // Hides the pie chart control itself when its entry is absent or empty.
            this.getView().setVisible(Boolean.FALSE, pieChartName);
            return;
        }

        PieChart pieChart = this.getControl(pieChartName);
        // 清空所有数据
        pieChart.clearData();
        // 饼图右侧留出边距
        pieChart.setMargin(Position.right, "80");

        // With the single name from getSeriesNames, seriesCount is 1 and getPercent returns {"0%",
        // "80%"}, so the one series fills a disc from the centre out to 80% radius.
        List<String> seriesNames = getSeriesNames();
        Map<String, ItemValue[]> itemValueMap = getSeriesItemValues(seriesNames, pieChartData);
        int seriesCount = seriesNames.size();
        int radiusIndex = 0;
        String[] percent = getPercent(seriesCount);
        for (Map.Entry<String, ItemValue[]> entry : itemValueMap.entrySet()) {
            // 每个系列的数据值
            PieSeries series = pieChart.createPieSeries(entry.getKey());
            // Java evaluates arguments left to right, so each series takes the next inner/outer
            // pair. percent holds two entries per series name, one pair for each series in
            // itemValueMap.
            series.setRadius(percent[radiusIndex++], percent[radiusIndex++]);
            setSeriesData(series, entry.getValue());
        }

        // 显示提示
        pieChart.setShowTooltip(true);
        pieChart.setLegendPropValue("orient", "vertical");// 设置图例信息垂直方向显示
        pieChart.setLegendPropValue("x", "right");// 设置图例信息面板放置的位置。
        pieChart.refresh();
    }

    // 获取数据
    private List<String> getSeriesNames() {
        // A single series name, so every pie chart draws exactly one series.
        List<String> seriesNames = new ArrayList<>();
        seriesNames.add("");
        return seriesNames;
    }

    private PieSeries setSeriesData(PieSeries series, ItemValue[] items) {
        series.setData(items);
        Label label = new Label();
        label.setShow(true);
        label.setFontSize("16");
        label.setPosition(Position.top);
        series.setLabel(label);

        // Builds the labelLine option as {normal: {length: 5, length2: 15, lineStyle: {color:
        // red}}}, which sets the two segments of the line from a slice to its label.
        Map<String, Map<String, Object>> labelLineMap = Maps.newHashMapWithExpectedSize(2);
        Map<String, Object> normalMap = Maps.newHashMapWithExpectedSize(4);
        labelLineMap.put("normal", normalMap);
        normalMap.put("length", "5");
        normalMap.put("length2", "15");
        Map<String, Object> lineStyleMap = Maps.newHashMapWithExpectedSize(2);
        normalMap.put("lineStyle", lineStyleMap);
        lineStyleMap.put("color", "red");
        series.setPropValue("labelLine", labelLineMap);

        // Centres the pie at half the chart's width and height.
        Object[] center = {"50%", "50%"};
        series.setPropValue("center", center);

        return series;
    }

    private Map<String, ItemValue[]> getSeriesItemValues(List<String> seriesNames, Map<String, Object> pieChartData) {
        // Expected entry: {"itemArr": [slice names], "valueArr": [numbers]}. valueArr needs at
        // least as many entries as itemArr, since values are taken at the same index.
        JSONArray jsonArrayItemArr = (JSONArray) pieChartData.get("itemArr");
        String[] itemArr = jsonArrayItemArr.toArray(new String[]{});
        JSONArray jsonArrayValueArr = (JSONArray) pieChartData.get("valueArr");
        Number[] valueArr = jsonArrayValueArr.toArray(new Number[]{});

        Map<String, ItemValue[]> resMap = Maps.newHashMapWithExpectedSize(2);
        Map<String, String> itemColor = getColor();

        ItemValue[] itemValues = new ItemValue[itemArr.length];
        for (int i = 0; i < itemArr.length; i++) {
            // Each slice takes its colour by looking up its name in getColor; a name that is not a
            // key gets null from the map.
            itemValues[i] = new ItemValue(itemArr[i], valueArr[i], itemColor.get(itemArr[i]));
        }
        // All slices go under the first series name, so the map has one entry.
        resMap.put(seriesNames.get(0), itemValues);

        return resMap;
    }

    /**
     * 根据图的数量获取 图表显示位置
     */
    private String[] getPercent(int itemValueMapSize) {
        // Splits 80% of the radius into one ring per series, with a 5% gap after each ring; the
        // loop body advances i twice per pass. For 2 series rangeNum is 40, giving
        // {"0%","40%","45%","85%"}; for 1 series it gives {"0%","80%"}.
        int rangeNum = 80 / itemValueMapSize;
        int radius = 0;
        String[] percent = new String[(itemValueMapSize * 2)];
        for (int i = 0; i < itemValueMapSize * 2; i++) {
            percent[i] = radius + "%";
            radius = radius + rangeNum;
            percent[++i] = radius + "%";
            radius = radius + 5;
        }
        return percent;
    }

    private Map<String, String> getColor() {
        // Keys are localized strings, so a slice name matches only when the analysis data carries
        // the same language text; names without an entry get no colour from this map.
        Map<String, String> itemColor = Maps.newHashMapWithExpectedSize(10);

        // 自定义切片颜色
        itemColor.put(CalReportAnalyseConstants.PARA_INIT.loadKDString(), "#6112e4");
        itemColor.put(CalReportAnalyseConstants.ENGINE_CALLBACK.loadKDString(), "#0a35b0");
        itemColor.put(CalReportAnalyseConstants.DATA_STORE.loadKDString(), "#77b00a");
        itemColor.put("11", "#ece917");
        itemColor.put(ResManager.loadKDString("云南", "CalReportAnalysisEdit_6", "wtc-wtbs-formplugin", new Object[0]), "#ecb217");
        itemColor.put(ResManager.loadKDString("湖南", "CalReportAnalysisEdit_7", "wtc-wtbs-formplugin", new Object[0]), "#ec6c17");
        itemColor.put(ResManager.loadKDString("湖北", "CalReportAnalysisEdit_8", "wtc-wtbs-formplugin", new Object[0]), "#df7ee0");
        itemColor.put(ResManager.loadKDString("广东", "CalReportAnalysisEdit_9", "wtc-wtbs-formplugin", new Object[0]), "#915dc2");
        itemColor.put(CalReportAnalyseConstants.TIE_LINE.loadKDString(), "#7ecfe0");
        itemColor.put(ResManager.loadKDString("四川", "CalReportAnalysisEdit_11", "wtc-wtbs-formplugin", new Object[0]), "#06090e");

        return itemColor;
    }

}
