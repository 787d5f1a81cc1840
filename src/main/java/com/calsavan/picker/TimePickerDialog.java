/*
 * Shows a time picker inside an alert dialog whose title always mirrors the picked time in the
 * device's time format. The constructor builds the formatter and calendar, sets the title, adds
 * the buttons and inflates the picker, and only then attaches this class as the change listener.
 * From then on every picker change flows through onTimeChanged into updateTitle. Only the positive
 * button reports the chosen hour and minute to the OnTimeSetListener, and the picked values
 * survive a state save and restore under the hour and minute keys.
 */
package com.calsavan.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.calsavan.alert.Alert;
import com.calsavan.temp.R;

import java.text.DateFormat;
import java.util.Calendar;

public class TimePickerDialog extends Alert implements DialogInterface.OnClickListener, android.widget.TimePicker.OnTimeChangedListener 
{
	private static final String TAG ="TimePickerDialog";

    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
	private final android.widget.TimePicker timePicker;
    private final OnTimeSetListener callback;
    /**
     * Follows the user's 12- or 24-hour setting, as returned by getTimeFormat for the context.
     */
    private final DateFormat dateFormat;
    int initialHourOfDay;
    int initialMinute;

    public interface OnTimeSetListener 
	{
        /**
         * Receives the final picked time, with hourOfDay from 0 to 23.
         */
        void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute);
    }

    public TimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute) 
	{
    	super(context );
        callback = callBack;
        initialHourOfDay = hourOfDay;
        initialMinute = minute;

        // The formatter and calendar must be assigned before updateTitle runs, because it uses
        // both.
        dateFormat = android.text.format.DateFormat.getTimeFormat(context);
		calendar = Calendar.getInstance();
        updateTitle(initialHourOfDay, initialMinute);
		
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.picket_btn_ok), this);
        // The negative button gets no listener, so cancelling never reaches onClick or the
        // callback.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(R.string.picket_btn_cancel), (DialogInterface.OnClickListener) null);
        setIcon(R.drawable.ic_calendar);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.picker_time_dialog, null);
        setView(view);
        timePicker = (android.widget.TimePicker) view.findViewById(R.id.timePicker);

        timePicker.setCurrentHour(initialHourOfDay);
        timePicker.setCurrentMinute(initialMinute);
        // The listener is attached after the initial values are set, so those setters cause no
        // callback; the title was already set above.
        timePicker.setOnTimeChangedListener(this);
    }
    
    public android.widget.TimePicker getTimePicker() 
	{
        return timePicker;
    }
    
    private final Calendar calendar;
    
    @Override
	public void onClick(DialogInterface dialog, int which)
	{
        if (callback != null) 
		{
            // Clearing focus commits any value still being typed into the picker's fields before
            // it is read.
            timePicker.clearFocus();
            callback.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }
    }
    
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) 
	{
        updateTitle(hourOfDay, minute);
    }

    /**
     * Setting the picker's values triggers onTimeChanged when they differ, which keeps the title
     * in step.
     */
    public void updateTime(int hourOfDay, int minutOfHour) 
	{
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minutOfHour);
    }

    private void updateTitle(int hour, int minute) 
	{
        // Only hour and minute are set, and the date part stays as it was when the calendar was
        // created; the time format ignores it. For example, 14 and 5 give 2:05 PM or 14:05,
        // depending on the user's setting.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        setTitle(dateFormat.format(calendar.getTime()));
    }
	
    @Override
    public Bundle onSaveInstanceState() 
	{
        Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR, timePicker.getCurrentHour());
        state.putInt(MINUTE, timePicker.getCurrentMinute());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
        super.onRestoreInstanceState(savedInstanceState);
        // A bundle without these keys yields 0, so the picker would show midnight.
        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        updateTitle(hour, minute);
    }

    @Override
    public void onTimeChanged(android.widget.TimePicker view, int hourOfDay, int minute) 
	{
        updateTitle(hourOfDay, minute);
    }
}
