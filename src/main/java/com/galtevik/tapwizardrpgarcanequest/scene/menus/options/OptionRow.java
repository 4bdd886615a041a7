/*
 * A labelled settings row: a translucent title panel on the left and a green value button on the
 * right, placed by a static y cursor. Subclasses override refresh() and onClick() to bind the row
 * to a setting.
 */
package com.galtevik.tapwizardrpgarcanequest.scene.menus.options;

import com.galtevik.tapwizardrpgarcanequest.ui.LabelButton;
import com.galtevik.tapwizardrpgarcanequest.ui.ButtonPanel.PanelStyle;

public class OptionRow
{
	LabelButton background, button;

	static public float nextY;






	public OptionRow(String title)
	{
		// Get room for our new background
		nextY -= 19 + 120;

		// Create background
		background = new LabelButton(-280, nextY, 470, 120, title, PanelStyle.translucentSquare);

		// Create button
		button = new LabelButton(280, nextY, 400, 110, "", PanelStyle.button);
		button.font.setColor(com.badlogic.gdx.graphics.Color.GREEN);

		// This runs last so that an overriding refresh() can call setValue() on the button, which
		// already exists.
		refresh();
	}

	public void refresh()
	{}

	public void setValue(String value)
	{
		button.setText(value);
	}

	public void onClick()
	{}


	public void show()
	{
		background.dispose();
		button.dispose();
	}

	public void hide()
	{
		background.update();
		button.update();
	}

	public void dispose()
	{
		background.render();
		button.render();
	}
}
