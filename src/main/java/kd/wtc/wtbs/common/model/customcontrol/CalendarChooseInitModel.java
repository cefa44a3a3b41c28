/*
 * Plain holder for the values a calendar control starts with: how dates are chosen, the dates
 * already selected as strings, and the month shown first. All fields start null, and setDateList
 * keeps the given list itself rather than a copy.
 */
package kd.wtc.wtbs.common.model.customcontrol;

import java.util.List;

import kd.wtc.wtbs.common.enums.CalendarChooseTypeEnum;

/**
 * 日历控件的初始化参数：选择方式、已选日期与显示的月份
 */
public class CalendarChooseInitModel {
    private CalendarChooseTypeEnum calendarType;
    private List<String> dateList;
    private String currentMonth;

    public CalendarChooseTypeEnum getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(CalendarChooseTypeEnum calendarType) {
        this.calendarType = calendarType;
    }

    public List<String> getDateList() {
        return dateList;
    }

    public void setDateList(List<String> dateList) {
        this.dateList = dateList;
    }

    public String getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(String currentMonth) {
        this.currentMonth = currentMonth;
    }
}
