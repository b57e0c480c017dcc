/*
 * Holds paging state for a list query and derives its row range and page window from the current
 * page, rows per page, pages per block, total rows and a start index. Each setter of those inputs
 * calls pageArrange, so derived fields follow the latest inputs, while directly set derived fields
 * such as endRow may be overwritten at the next recomputation. getPageList, getCurPageRows and
 * getMap recompute before reading.
 */
package com.pritevio.common.tools.utility;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 지정된 단위별 Page를 지원하는 Vo
 */
public class Paging extends AbsVo implements Serializable {
    public int rowsCountPerPage = 10;
    public int pagesCountPerPage = 10;
    @Deprecated
    public int isEdgePage = 1;
    public int startIndex;
    /**
     * The -1 defaults stay until pageArrange runs with a positive curPage; totPage and footPage
     * further need totRows of at least 0.
     */
    public int topPage = -1;
    public int footPage = -1;
    public int totPage = -1;
    public int curPage = -1;
    public int totRows = 0;
    public int startRow = -1;
    public int endRow = -1;
    /**
     * startRow2 and endRow2 form a zero-based, end-exclusive range that ignores startIndex.
     */
    public int startRow2 = 0;
    public int endRow2 = 0;

    public Paging() {
        startIndex = 1;
    }
    public Paging(int curPage) {
        startIndex = 1;
        this.curPage = curPage;
        pageArrange();
    }
    @Deprecated
    public Paging(int startRow, int rowsCountPerPage) {
        startIndex = 1;
        setStartRow(startRow);
        setRowsCountPerPage(rowsCountPerPage);
    }

    public int getStartIndex() {
        return startIndex;
    }
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        pageArrange();
    }
    /**
     * A name containing neither "Oracle" nor "Tibero" selects 0; the match is case-sensitive and a
     * null name throws NullPointerException.
     */
    public void setStartIndexByDb(String dbProductName) {
        if (dbProductName.indexOf("Oracle") < 0 && dbProductName.indexOf("Tibero") < 0) {
            startIndex = 0;
        } else { // Oracle(and Tibero)
            startIndex = 1;
        }
        pageArrange();
    }

    public int getRowsCountPerPage() {
        return rowsCountPerPage;
    }
    public void setRowsCountPerPage(int rowsCountPerPage) {
        this.rowsCountPerPage = rowsCountPerPage;
        pageArrange();
    }

    public int getPagesCountPerPage() {
        return pagesCountPerPage;
    }
    public void setPagesCountPerPage(int pagesCountPerPage) {
        this.pagesCountPerPage = pagesCountPerPage;
        pageArrange();
    }

    @Deprecated
    public int getIsEdgePage() {
        return isEdgePage;
    }
    @Deprecated
    public void setIsEdgePage(int isEdgePage) {
        this.isEdgePage = isEdgePage;
    }

    public int getTopPage() {
        return topPage;
    }
    public int getTotPage() {
        return totPage;
    }

    public int getFootPage() {
        return footPage;
    }
    public void setFootPage(int footPage) {
        this.footPage = footPage;
    }

    public int getCurPage() {
        return curPage;
    }
    public void setCurPage(int curPage) {
        this.curPage = curPage;
        pageArrange();
    }

    public int getTotRows() {
        return totRows;
    }
    public void setTotRows(int totRows) {
        this.totRows = totRows;
        pageArrange();
    }

    public int getStartRow() {
        return startRow;
    }
    public void setStartRow(int startRow) {
        this.startRow = startRow;
        pageArrange();
    }

    public int getEndRow() {
        return endRow;
    }
    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public int getStartRow2() {
        return startRow2;
    }
    public void setStartRow2(int startRow2) {
        this.startRow2 = startRow2;
    }

    public int getEndRow2() {
        return endRow2;
    }
    public void setEndRow2(int endRow2) {
        this.endRow2 = endRow2;
    }

    private void pageArrange() {
        // With 10 rows and 10 pages per block, startIndex 1, curPage 12 and totRows 115: startRow
        // 111, endRow 120, startRow2 110, endRow2 120, topPage 11, totPage 12, and footPage 12
        // because the block end 20 exceeds totPage.
        if (curPage > 0) {
            startRow = (curPage-1)*rowsCountPerPage + startIndex;
            startRow2 = (curPage-1)*rowsCountPerPage;
            endRow  = startRow+rowsCountPerPage-1;
            endRow2 = startRow2+rowsCountPerPage;
            topPage = (int)Math.floorDiv((long)(curPage-1), (long)pagesCountPerPage)*pagesCountPerPage + 1;
            // A negative totRows keeps the previous totPage and footPage, although the row range
            // and topPage are already updated.
            if (totRows < 0) {
                return;
            }
            totPage = totRows==0 ? 1 : (int)Math.floorDiv((long)(totRows-1), (long)rowsCountPerPage)+1;
            footPage = topPage+pagesCountPerPage-1<totPage ? topPage+pagesCountPerPage-1 : totPage;
        } else { // no current page: only the end row is derived from the start row
            // Without a positive current page the start row is used as set, for instance by the
            // deprecated constructor, and only endRow follows from it.
            endRow = startRow+rowsCountPerPage-1;
        }
    }
    public int[] getPageList() {
        pageArrange();
        // The length runs from topPage to the smaller of totPage and the block end, floored at 0:
        // topPage 11 with totPage 12 gives {11, 12}.
        int[] pageList = new int[Math.max(0, Math.min(this.getTotPage(),this.getTopPage()+this.getPagesCountPerPage()-1) - this.getTopPage() + 1)];
        for (int i = 0; i < pageList.length; i++) {
            pageList[i] = this.getTopPage()+i;
        }
        return pageList;
    }
    public Map<String, Object> getCurPageRows() {
        Map<String, Object> result = new HashMap<String, Object>();
        pageArrange();

        result.put("startRow" , startRow);
        result.put("endRow"  , endRow);
        result.put("startRow2", startRow2);
        result.put("endRow2", endRow2);
        // This key holds startRow minus 1, not the startIndex field: with startIndex 1, curPage 3
        // and 10 rows it is 20.
        result.put("startIndex", startRow-1);
        result.put("rowCountPerPage", rowsCountPerPage);

        return result;
    }

    @Override
    public Map<String, Object> getMap() {
        final Map<String, Object> result = new HashMap<>();

        pageArrange();

        // getFields returns the public fields of the runtime class, inherited ones included, so a
        // subclass such as Page adds its own; a field that cannot be read is printed and left out.
        Field[] fields = this.getClass().getFields();
        for (Field field : fields) {
            field.setAccessible(true);

            try {
                String name = field.getName();
                Object value = field.get(this);
                result.put(name, value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    @Override
    public String toString() {
        return super.toString();
    }
    public void setTopPage(int topPage) {
        this.topPage = topPage;
    }
    public void setTotPage(int totPage) {
        this.totPage = totPage;
    }
}
