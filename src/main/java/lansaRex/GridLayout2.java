package lansaRex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * Grid layout in which each row takes the height of its highest component and
 * each column the width of its widest component (GridLayout gives every cell
 * the size of the largest component).
 */
public class GridLayout2 extends GridLayout
{
  public GridLayout2(int rows, int cols)
  {
    super(rows, cols);
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    return layoutSize(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return layoutSize(parent, false);
  }

  /**
   * Widths of the columns (index 0) and heights of the rows (index 1); as in
   * GridLayout a nonzero number of rows is fixed and the columns follow from
   * it, otherwise the number of columns is fixed.
   */
  private int[][] cellSizes(Container parent, boolean preferred)
  {
    int n = parent.getComponentCount();
    int cols = Math.max(getRows() > 0 ? (n + getRows() - 1) / getRows() : getColumns(), 1);
    int[][] sizes = { new int[cols], new int[(n + cols - 1) / cols] };
    for (int i = 0; i < n; i++)
    {
      Component c = parent.getComponent(i);
      Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
      sizes[0][i % cols] = Math.max(sizes[0][i % cols], d.width);
      sizes[1][i / cols] = Math.max(sizes[1][i / cols], d.height);
    }
    return sizes;
  }

  private static int sum(int[] values)
  {
    int s = 0;
    for (int i = 0; i < values.length; i++)
      s += values[i];
    return s;
  }

  private Dimension layoutSize(Container parent, boolean preferred)
  {
    synchronized (parent.getTreeLock())
    {
      Insets insets = parent.getInsets();
      int[][] sizes = cellSizes(parent, preferred);
      int w = sum(sizes[0]) + Math.max(sizes[0].length - 1, 0) * getHgap();
      int h = sum(sizes[1]) + Math.max(sizes[1].length - 1, 0) * getVgap();
      return new Dimension(insets.left + insets.right + w, insets.top + insets.bottom + h);
    }
  }

  /**
   * Places the components row by row; the preferred sizes are stretched or
   * shrunk in proportion to the space of the container.
   */
  public void layoutContainer(Container parent)
  {
    synchronized (parent.getTreeLock())
    {
      int n = parent.getComponentCount();
      if (n == 0)
        return;
      Insets insets = parent.getInsets();
      int[][] sizes = cellSizes(parent, true);
      int cols = sizes[0].length;
      int rows = sizes[1].length;
      int needW = sum(sizes[0]);
      int needH = sum(sizes[1]);
      double sw = needW == 0 ? 1.0 : (parent.getWidth() - insets.left - insets.right - (cols - 1) * getHgap()) / (double) needW;
      double sh = needH == 0 ? 1.0 : (parent.getHeight() - insets.top - insets.bottom - (rows - 1) * getVgap()) / (double) needH;
      int y = insets.top;
      for (int r = 0; r < rows; r++)
      {
        int h = (int) (sizes[1][r] * sh);
        int x = insets.left;
        for (int c = 0; c < cols; c++)
        {
          int w = (int) (sizes[0][c] * sw);
          int i = r * cols + c;
          if (i < n)
            parent.getComponent(i).setBounds(x, y, w, h);
          x += w + getHgap();
        }
        y += h + getVgap();
      }
    }
  }
}
