/*
 * Combines a side panel with a text selector used for incremental filtering of the container. Keys
 * the selector accepts open the selector strip at the bottom, start filtering on the first key and
 * pass the current text as the filter. When the text becomes empty, the strip closes, filtering
 * ends and the filter is reset. Keys the selector does not take go to the side panel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ExpandableItem extends Focusable implements Selectable, KeyHandler
{
    private Timestamp container;
    private Sidebar sidePanel;
    private Selector selector;
    private boolean expanded;
    
    public ExpandableItem(Timestamp timestamp, Sidebar sidePanel, Selector selector)
    {
        container = timestamp;
        this.sidePanel = sidePanel;
        this.selector = selector;
    }
    
    /**
     * Does nothing when already collapsed; otherwise clears the text, gives the full area back to
     * the side panel and ends filtering.
     */
    public void collapse()
    {
        if (expanded)
        {
            selector.clear();
            expanded = false;
            layout();
            container.endFilter();
            container.setFilter("");
        }
    }
    
    /**
     * Removes one entry from the selector; removing the last one collapses the item instead of
     * applying an empty filter.
     */
    public void onItemClicked()
    {
        selector.removeLast();
        if (selector.isEmpty())
        {
            collapse();
        } else {
            container.setFilter(selector.getText());
        }
    }
    
    public String getSelectedText()
    {
        return selector.getText();
    }

    public boolean onKey(int keyCode)
    {
        if (selector.handleKey(keyCode))
        {
            // An accepted key that leaves the text empty (for example deleting the last character)
            // collapses the item.
            if (expanded && selector.isEmpty())
            {
                collapse();
            } else {
                if (!expanded)
                {
                    expanded = true;
                    // On the first accepted key the layout is redone so the selector gets its
                    // strip before filtering begins.
                    layout();
                    container.beginFilter();
                }
                
                container.setFilter(selector.getText());
            }
            return true;
        }
        
        return sidePanel.onKey(keyCode);
    }

    /**
     * Skips the selector, so the key can never change the filter text.
     */
    public boolean forwardKey(int keyCode)
    {
        return sidePanel.onKey(keyCode);
    }
    
    public boolean isTraversable()
    {
        return false;
    }

    public void layout()
    {
        // when expanded the selector takes the bottom part of the area
        if (expanded)
        {
          // For example, with height 200 and a selector 30 high, the panel gets 170 and the
          // selector is placed at top + 170.
          sidePanel.setBounds(left, top, width, height - selector.getPreferredHeight());
          selector.setWidth(width);
          selector.setPosition(left, top + height - selector.getPreferredHeight());
        } else {
          sidePanel.setBounds(left, top, width, height);
        }
        
        sidePanel.layout();
    }

    public void paint(Graphics g)
    {
        sidePanel.paint(g);
        if (expanded)
        {
            selector.paint(g);
        }
    }
    
    public boolean allowsPointer(int x, int y)
    {
        return true;
    }
}
