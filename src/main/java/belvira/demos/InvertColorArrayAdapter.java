package belvira.demos;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import belvira.ocrdemo.R;

/**
 * A list of strings whose selected row is drawn with inverted colors: the text color becomes the
 * background and the background the text color.
 */
public class InvertColorArrayAdapter extends ArrayAdapter<String>
{
	private final ArrayList<String> _values;
	private final boolean _selectOnClick;
	private final boolean _showSelection;
	private final int _textColor;
	private int _selectedIndex;
	private AdapterView.OnItemClickListener _onItemClickListener;

	/**
	 * Creates an adapter for a menu: no row is selected, clicks only reach the listener.
	 * 
	 * @param context The context the rows are inflated in.
	 * @param values The rows' texts.
	 */
	public InvertColorArrayAdapter(Context context, ArrayList<String> values)
	{
		this(context, values, false, false, -1);
	}

	/**
	 * Creates an adapter for a list with a selected row.
	 * 
	 * @param context The context the rows are inflated in.
	 * @param values The rows' texts.
	 * @param selectOnClick Whether a clicked row becomes the selected row.
	 * @param showSelection Whether the selected row is drawn with inverted colors.
	 * @param selectedIndex The selected row, or -1 for none.
	 */
	public InvertColorArrayAdapter(Context context, ArrayList<String> values, boolean selectOnClick, boolean showSelection, int selectedIndex)
	{
		super(context, android.R.layout.simple_list_item_1, values);
		_values = values;
		_selectOnClick = selectOnClick;
		_showSelection = showSelection;
		_selectedIndex = selectedIndex;
		_textColor = ContextCompat.getColor(context, R.color.colorPrimary);
	}

	/**
	 * Sets the listener called when a row is clicked.
	 * 
	 * @param listener The listener, or null for none.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		_onItemClickListener = listener;
	}

	/**
	 * Gets the selected row.
	 * 
	 * @return The selected row's index, or -1 for none.
	 */
	public int getSelectedIndex()
	{
		return _selectedIndex;
	}

	/**
	 * Selects a row and redraws the list.
	 * 
	 * @param selectedIndex The row's index, or -1 for none.
	 */
	public void setSelectedIndex(int selectedIndex)
	{
		_selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	/**
	 * Gets the rows' texts.
	 * 
	 * @return The list this adapter shows.
	 */
	public ArrayList<String> getValues()
	{
		return _values;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		TextView view = (TextView) super.getView(position, convertView, parent);
		boolean inverted = _showSelection && position == _selectedIndex;
		view.setTextColor(inverted ? Color.WHITE : _textColor);
		view.setBackgroundColor(inverted ? _textColor : Color.WHITE);
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (_selectOnClick)
					setSelectedIndex(position);
				if (_onItemClickListener != null)
					_onItemClickListener.onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
			}
		});
		return view;
	}
}
