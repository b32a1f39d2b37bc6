/*
 * Keeps the combo's shown item and a remembered last accepted choice in step. The renderer draws
 * each Item's label, icon and enabled flag, and the action listener turns user picks into listener
 * calls. Code-driven changes raise the noEvent flag so that itemPicked ignores the events they
 * fire.
 */
package com.sysarex.gui.components.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Toolbar combo box of icon + label choices looked up by key. The first choice added with
 * preselect true (the default) starts selected. Picking an enabled choice calls
 * listener.componentChanged(action); picking a disabled one puts the previous choice back.
 */
public class SQToolbarComboBox {

    private static class Item {
        String key, label;
        ImageIcon icon;
        boolean enabled = true;
    }

    private String              action;
    private String              title    = null;
    private SQComponentListener listener;

    private JComboBox<Item> combo     = new JComboBox<>();
    /**
     * Last accepted choice. The box falls back to it when a disabled or null item is picked.
     */
    private Item            selected  = null;
    /**
     * Becomes true once any item was added with preselect true, so later preselect items don't
     * take the selection away from it.
     */
    private boolean         preselected = false;
    private boolean         noEvent   = false;

    public SQToolbarComboBox(String action, SQComponentListener listener) {
        this.action = action;
        this.listener = listener;

        combo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
        combo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean hasFocus) {
                // The super call sets selection and focus colours; the text it takes from
                // Item.toString is then replaced with the label.
                super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
                Item item = (Item) value;
                if (item != null) {
                    setText(item.label);
                    setIcon(item.icon);
                    setEnabled(item.enabled);
                }
                return this;
            }
        });
        combo.addActionListener(e -> itemPicked());
    }

    public SQToolbarComboBox(String action, String title, SQComponentListener listener) {
        this(action, listener);
        this.title = title;
    }

    private void itemPicked() {
        if (noEvent) return;
        Item item = (Item) combo.getSelectedItem();
        if (item == null || !item.enabled) {
            select(selected);
            return;
        }
        selected = item;
        listener.componentChanged(action);
    }

    private void select(Item item) {
        // JComboBox fires an action event when code changes the selection, so the flag wraps the
        // call; without it, restoring a choice would call the listener.
        noEvent = true;
        combo.setSelectedItem(item);
        noEvent = false;
        selected = item;
    }

    private Item find(String key) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).key.equals(key)) return combo.getItemAt(i);
        }
        return null;
    }

    public void add(String key, String label, ImageIcon icon) {
        add(key, label, icon, true);
    }

    public void add(String key, String label, ImageIcon icon, boolean preselect) {
        Item item = new Item();
        item.key = key;
        item.label = label;
        item.icon = icon;
        noEvent = true;
        // On an empty combo, addItem selects the new item and fires an event; the flag keeps that
        // event from reaching the listener.
        combo.addItem(item);
        noEvent = false;
        // Example: add A (preselect false), then B (true), then C (true). A is selected first
        // because nothing is chosen yet, then B as the first preselect item, and C leaves B in
        // place because preselected is already true.
        if (selected == null || (preselect && !preselected)) select(item);
        if (preselect) preselected = true;
    }

    /** Null while the box is empty. */
    public String getSelected() {
        return selected == null ? null : selected.key;
    }

    /** An unknown key keeps the current choice. */
    public void setSelectedNoEvent(String key) {
        Item item = find(key);
        if (item != null) select(item);
    }

    /** An unknown key returns false. */
    public boolean isEnabled(String key) {
        Item item = find(key);
        return item != null && item.enabled;
    }

    public void setEnabled(String key, boolean enabled) {
        Item item = find(key);
        if (item != null) item.enabled = enabled;
        // Repaints so the renderer shows the new enabled state; an unknown key changes nothing but
        // still repaints.
        combo.repaint();
    }

    /** Adds the title (if any) and the box. */
    public void render(JComponent component) {
        if (title != null) {
            JLabel lbl = new JLabel(title);
            lbl.setFont(new Font("Arial Unicode MS", Font.PLAIN, 11));
            lbl.setForeground(Color.BLACK);
            component.add(lbl);
        }
        // Capping the maximum at the preferred size stops layouts that honour maximum size from
        // stretching the combo.
        combo.setMaximumSize(combo.getPreferredSize());
        component.add(combo);
    }
}
