package com.pellelio.database.pojo;

/**
 * Placeholder row model for the Excel export; it holds no data.
 */
public class ExcelSheetModel {
}
