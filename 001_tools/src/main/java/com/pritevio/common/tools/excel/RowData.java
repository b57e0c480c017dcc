/*
 * Represents one worksheet row as an ordered list of CellData held through the inherited BasicData
 * methods, with the row number kept as the name string (-1 when not given). addCell numbers each
 * cell by its position, and setCell with force pads the row with empty cells so a column past the
 * end can be set.
 */
package com.pritevio.common.tools.excel;

import com.pritevio.common.tools.data.BasicData;

public class RowData extends BasicData {

  private static final long serialVersionUID = -1485955458282198137L;

  protected int height = -1;

  public RowData() {
    super(Integer.toString(-1));
  }

  public RowData(int index) {
    super(Integer.toString(index));
  }

  public CellData getCell(int idx) throws Exception {
    return (CellData) super.get(idx);
  }
  public void setRowNo(int row) {
    super.setName(Integer.toString(row));
  }
  public int getHeight() {
    return height;
  }
  public void setHeight(int height) {
    this.height = height;
  }
  /**
   * The cell number is the size before the append, so cells added in order get 0, 1, 2; a null is
   * still appended.
   */
  public CellData addCell(CellData cell) {
    int index = super.size();
    if (cell != null)
      cell.setCellNo(index);
    super.add(cell);
    return cell;
  }

  public CellData addCell() {
    return addCell(new CellData());
  }

  public CellData setCell(int col, CellData cell) {
    return (CellData) super.set(col, cell);
  }
  
  /**
   * With force, a row of 2 cells and col 4 first gets empty cells at 2, 3 and 4, then position 4
   * is replaced.
   */
  public CellData setCell(int col, CellData cell, boolean force) {
    int colSize = getCellSize();
    if(force && col >= colSize) {
      for (int i = colSize; i <= col; i++) {
        addCell();
      }
    } else if(col >= colSize) {
      new Exception("sheet row[" + getName() + "] do not have column[" + col + "].");
    }
    return setCell(col, cell);
  }
  
  public int getCellSize() {
    return super.size();
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    Object v;
    int maxCols = getCellSize();
    sb.append("[");
    for (int c = 0; c < maxCols; c++) {
      try {
        CellData cell = this.getCell(c);
        v = cell.get("CELL_VALUE");
        
        if(v instanceof String) {
          sb.append((c > 0 ? ", " : "")+"'"+v+"'");
        } else {
          sb.append((c > 0 ? ", " : "")+v);
        }
      } catch (Exception e) {}
    }
    sb.append("]");
    return sb.toString();
  }
}
