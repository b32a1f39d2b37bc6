// Stands in for the JIDE commercial library's class com.jidesoft.combobox.AbstractComboBox, written from
// this program's calls: a combo box showing its selected item in an editor component; the arrow button
// (or a click on the item) opens the popup panel the subclass makes, in jide-oss's JidePopup.
package com.jidesoft.combobox;

import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicArrowButton;

public abstract class AbstractComboBox extends JPanel {

	private final DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
	private final EditorComponent editorComponent;
	private JidePopup popup;

	public AbstractComboBox() {
		super(new BorderLayout());
		setBorder(UIManager.getBorder("TextField.border"));
		setBackground(UIManager.getColor("ComboBox.background"));
		setFocusable(true);

		editorComponent = createEditorComponent();
		BasicArrowButton button = new BasicArrowButton(SwingConstants.SOUTH);
		add(editorComponent, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);

		MouseAdapter toggle = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				setPopupVisible(!isPopupVisible());
			}
		};
		editorComponent.addMouseListener(toggle);
		button.addMouseListener(toggle);

		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				editorComponent.setItem(model.getSelectedItem());
			}

			public void intervalRemoved(ListDataEvent e) {
				editorComponent.setItem(model.getSelectedItem());
			}

			public void contentsChanged(ListDataEvent e) {
				editorComponent.setItem(model.getSelectedItem());
			}
		});
	}

	/** The component showing the selected item; by default its text. */
	public EditorComponent createEditorComponent() {
		return new DefaultRendererComponent(this, Object.class);
	}

	/** Made afresh each time the popup opens. */
	public abstract PopupPanel createPopupComponent();

	public DefaultComboBoxModel<Object> getModel() {
		return model;
	}

	/** The first item added to an empty combo becomes the selected one. */
	public void addItem(Object item) {
		model.addElement(item);
	}

	public void removeAllItems() {
		model.removeAllElements();
	}

	public Object getSelectedItem() {
		return model.getSelectedItem();
	}

	/** The selected item is never typed over here, so there is nothing to switch. */
	public void setEditable(boolean editable) {
	}

	public boolean isPopupVisible() {
		return popup != null && popup.isPopupVisible();
	}

	public void setPopupVisible(boolean visible) {
		if (visible == isPopupVisible()) {
			return;
		}
		if (!visible) {
			popup.hidePopup();
			return;
		}
		PopupPanel panel = createPopupComponent();
		popup = new JidePopup();
		// in its own window, so a table editing this combo goes on editing while the popup has the focus
		popup.setPopupType(JidePopup.HEAVY_WEIGHT_POPUP);
		popup.getContentPane().setLayout(new BorderLayout());
		popup.getContentPane().add(panel);
		popup.setDefaultFocusComponent(panel.getDefaultFocusComponent());
		popup.setOwner(this);
		// clicks on the combo itself toggle the popup instead of closing it first
		popup.addExcludedComponent(this);
		popup.showPopup();
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if (editorComponent != null) {
			editorComponent.setFont(font);
		}
	}

	/** Shows the combo's selected item. */
	public abstract static class EditorComponent extends JPanel {

		public EditorComponent() {
			super(new BorderLayout());
			setOpaque(false);
		}

		public abstract void setItem(Object item);
	}

	/** Shows the selected item as its text; the item class is not needed for that. */
	public static class DefaultRendererComponent extends EditorComponent {

		private final JLabel label = new JLabel(" ");

		public DefaultRendererComponent(AbstractComboBox comboBox, Class type) {
			label.setFont(comboBox.getFont());
			add(label);
		}

		@Override
		public void setItem(Object item) {
			label.setText(item == null ? " " : item.toString());
		}

		@Override
		public void setFont(Font font) {
			super.setFont(font);
			if (label != null) {
				label.setFont(font);
			}
		}
	}
}
