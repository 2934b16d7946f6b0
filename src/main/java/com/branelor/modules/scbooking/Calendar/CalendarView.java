/*
 * Shows a calendar in three modes on top of a CalendarModel that holds the selected date: a 6×7
 * day grid, a 3×4 month picker and a day page with a booking list. Navigation buttons, swipes on
 * the grid and cell taps change the model. Its change callback then copies the new year and month,
 * rebuilds the grid, reapplies event markers and refreshes the header. The header refresh also
 * sets the book button's visibility and click action for the current mode. Owners register month
 * and selected-day listeners and supply working days, event days, the button and a page id that
 * goes with every launched activity.
 */
package com.branelor.modules.scbooking.Calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branelor.modules.scbooking.BookActivity;
import com.branelor.modules.scbooking.BookingDetailsActivity;
import com.branelor.modules.scbooking.BookingIO.BookingEntryWrapper;
import com.branelor.modules.scbooking.BookingIO.BookingList;
import com.branelor.modules.scbooking.BookingIO.BookingUtils;
import com.branelor.modules.scbooking.LayoutIds;
import com.branelor.modules.scbooking.StringIds;
import com.branelor.modules.scbooking.ViewIds;
import com.branelor.modules.scbooking.adapter.BookingAdapter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarView extends LinearLayout {

    /**
     * Modes are ordered day, month, year. A title tap moves to viewMode + 1 and setView ignores
     * anything above VIEW_MODE_YEAR, so a tap in year mode does nothing.
     */
    public static final int VIEW_MODE_DAY = 1;
    public static final int VIEW_MODE_MONTH = 2;
    public static final int VIEW_MODE_YEAR = 3;

    /**
     * The grid's swipe handler fires these through callOnClick, so a swipe acts exactly like
     * tapping the button.
     */
    public ImageView previousButton;
    public ImageView nextButton;

    /**
     * Starts at the field default 0, which matches no mode, so the first setView(VIEW_MODE_MONTH)
     * in initViews is not skipped as a repeat.
     */
    public int viewMode;

    private TextSwitcher titleSwitcher;
    private TableLayout daysTable;
    private TableLayout monthsTable;
    private LinearLayout eventsLayout;
    private ListView list;

    private FloatingActionButton bookButton;

    /**
     * Cached copy of the model's month and year. onModelChanged compares against it before
     * refreshState overwrites it, which is how a month change is detected.
     */
    private int month;
    /**
     * In year mode the navigation buttons step only this value and leave the model untouched until
     * a month cell passes it to setYearMonth.
     */
    private int year;
    /**
     * Sent as the PAGE_ID extra to every activity this view starts.
     */
    private String pageId;

    /**
     * Starts empty so the model callback can reapply markers before any caller supplies events;
     * with an empty array the marking loop stops at once.
     */
    private CalendarDay[] daysWithEvents = new CalendarDay[0];
    /**
     * Indexed by weekday with Sunday at 0, which matches both the grid columns and DAY_OF_WEEK -
     * 1. Null means every day is bookable.
     */
    private boolean[] workingDays;

    private CalendarModel model;

    private OnMonthChangedListener monthChangedListener;
    private OnSelectedDayChangedListener selectedDayListener;

    /**
     * Single instances that updateHeader swaps onto the book button: the date picker in month
     * mode, direct booking for the selected day in day mode.
     */
    private BookClickListener bookListener = new BookClickListener();
    private PickDateClickListener pickDateListener = new PickDateClickListener();

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {

        // Attaches the layout to this view. The days table must hold a header row plus six rows of
        // seven cells, and the months table three rows of four.
        View view = LayoutInflater.from(context).inflate(LayoutIds.scbooking_calendar, this, true);

        this.model = new CalendarModel();

        //Swipe listener for gestures in cells
        this.daysTable = view.findViewById(ViewIds.days);
        // A leftward fling steps back and a rightward fling steps forward, by the unit of the
        // current mode.
        this.daysTable.setOnTouchListener(new SwipeTouchListener(context) {
            @Override
            public void onSwipeLeft() {
                previousButton.callOnClick();
            }
            @Override
            public void onSwipeRight() {
                nextButton.callOnClick();
            }
        });
        this.monthsTable = view.findViewById(ViewIds.months);
        this.titleSwitcher = view.findViewById(ViewIds.up);
        this.previousButton = view.findViewById(ViewIds.previous);
        this.nextButton = view.findViewById(ViewIds.next);
        this.eventsLayout = view.findViewById(ViewIds.events);
        this.list = view.findViewById(ViewIds.booking_list);

        // Update month and day representation
        refreshState();

        // Update weekday texts of the first row of the days table
        String[] daysHeader = this.model.getDayNames();

        // Row 0 becomes the weekday header with its borders hidden; only rows 1 to 6 get the day
        // click handler.
        for (int row = 0; row < 7; ++row) {
            TableRow dayRow = (TableRow) this.daysTable.getChildAt(row);

            for (int col = 0; col < 7; ++col) {
                Boolean isHeader = row == 0;
                RelativeLayout dayCell = (RelativeLayout) dayRow.getChildAt(col);
                TextView dayText = dayCell.findViewById(ViewIds.day_text);

                if (isHeader) {
                    dayText.setText(daysHeader[col]);
                    dayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

                    dayCell.findViewById(ViewIds.day_border_top).setVisibility(View.GONE);
                    dayCell.findViewById(ViewIds.day_border_left).setVisibility(View.GONE);
                    dayCell.findViewById(ViewIds.day_border_right).setVisibility(View.GONE);

                    dayText.setTextColor(Color.BLACK);
                } else {
                    // Every date cell starts clickable. setWorkingDays may later clear this, and
                    // setDaysWithEvents restores it on marked cells.
                    dayCell.setOnClickListener(dayClickListener);
                }
            }
        }

        // Also makes the model record the grid start, which setDaysWithEvents reads, so this must
        // run before any event days are set.
        this.updateDayCells();

        // Fill in the month names of the months table
        String[] monthList = model.getMonthNames();

        int monthIndex = 0;

        // Month indexes 0 to 11 match Calendar.MONTH and are stored as each cell's tag for
        // monthClickListener. The highlight marks the current month only when the shown year is
        // this year.
        for (int row = 0; row < 3; ++row) {
            TableRow monthRow = (TableRow) monthsTable.getChildAt(row);

            for (int col = 0; col < 4; ++col) {
                RelativeLayout tvLayout = (RelativeLayout) monthRow.getChildAt(col);
                TextView monthCell = tvLayout.findViewById(ViewIds.mont_text);
                monthCell.setOnClickListener(this.monthClickListener);
                monthCell.setTag(monthIndex);
                monthCell.setText(monthList[monthIndex]);

                if (monthIndex == this.month && this.year == Calendar.getInstance().get(Calendar.YEAR)) {
                    tvLayout.findViewById(ViewIds.month_now_highlight).setVisibility(View.VISIBLE);
                }

                ++monthIndex;
            }
        }

        model.setListener(modelListener);
        titleSwitcher.setOnClickListener(titleClickListener);
        previousButton.setOnClickListener(navigationListener);
        nextButton.setOnClickListener(navigationListener);

        setView(VIEW_MODE_MONTH);
    }

    private CalendarModel.ModelListener modelListener = new CalendarModel.ModelListener() {
        @Override
        public void onModelChanged(CalendarModel model) {
            // A day step that stays inside the same month sends no month notice.
            Boolean changedMonth = CalendarView.this.year != model.getYear() ||
                    CalendarView.this.month != model.getMonth();

            if (changedMonth) {
                notifyMonthChanged();
            }

            refreshState();
            updateDayCells();
            // Read after the month notice and the grid rebuild. If a month listener passed new
            // event days through setDaysWithEvents, those are the ones re-marked against the fresh
            // cell tags.
            setDaysWithEvents(daysWithEvents);
            updateHeader();
        }
    };

    private void notifyMonthChanged() {
        if (this.monthChangedListener != null) {
            this.monthChangedListener.onMonthChanged(this);
        }
    }

    private void notifySelectedDayChanged() {
        if (this.selectedDayListener != null) {
            this.selectedDayListener.onSelectedDayChanged(this);
        }
    }

    private OnClickListener navigationListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            int step = view == nextButton ? 1 : -1;

            if (viewMode == VIEW_MODE_MONTH) {
                model.addMonths(step);
            } else if (viewMode == VIEW_MODE_DAY) {
                // The model callback runs first, including a month notice when the step crosses a
                // month end, and then the selected-day notice.
                model.addDays(step);
                notifySelectedDayChanged();
            } else if (viewMode == VIEW_MODE_YEAR) {
                // Year mode changes only the shown year, so the grid keeps the old month until a
                // month cell is picked.
                year += step;
                updateHeader();
            }
        }
    };

    private OnClickListener dayClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag set by updateDayCells holds the month offset from the shown month (-1, 0 or
            // 1), the day number and a month value. For example, in a March 2024 grid a leading
            // cell tagged {-1, 29, ...} moves the selected date back one month and then to day 29,
            // which is 29 February.
            int[] tag = (int[]) view.getTag();
            int offset = tag[0];
            int day = tag[1];
            model.moveToMonthDay(offset, day);
            notifySelectedDayChanged();
            setView(VIEW_MODE_DAY);
        }
    };

    private OnClickListener monthClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the month index stored while the months table was built. setYearMonth
            // moves the model to that month in the year shown in year mode, and then the grid is
            // shown.
            Integer selectedMonth = (Integer) view.getTag();
            model.setYearMonth(year, selectedMonth);
            setView(VIEW_MODE_MONTH);
        }
    };

    private OnClickListener titleClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Day goes to month and month goes to year. From year the request is above
            // VIEW_MODE_YEAR, so setView drops it.
            int nextMode = viewMode + 1;
            setView(nextMode);
        }
    };

    /**
     * Launches booking for the model's selected day. The args bundle carries its year, its month
     * as the 0-based Calendar.MONTH value and its day of month.
     */
    private class BookClickListener implements OnClickListener {
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putInt("year", model.getSelectedDay().get(Calendar.YEAR));
            bundle.putInt("month", model.getSelectedDay().get(Calendar.MONTH));
            bundle.putInt("day", model.getSelectedDay().get(Calendar.DAY_OF_MONTH));
            Intent intent = new Intent(getContext(), BookActivity.class);
            intent.putExtra("args", bundle);
            intent.putExtra("PAGE_ID", pageId);
            getContext().startActivity(intent);
        }
    }

    /**
     * Month-mode book action: lets the user pick any date from today on and opens booking for it
     * only if its weekday is a working day.
     */
    private class PickDateClickListener implements OnClickListener {
        public void onClick(View view) {
            DatePickerDialog.OnDateSetListener dateSelect = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {

                    Calendar selectedDate = Calendar.getInstance();

                    selectedDate.set(year, month, day, 0, 0, 0);

                    int day_of_week = selectedDate.get(Calendar.DAY_OF_WEEK);

                    // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the
                    // workingDays index. A null workingDays lets every date through.
                    if (workingDays == null || workingDays[day_of_week - 1]) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("year", year);
                        bundle.putInt("month", month);
                        bundle.putInt("day", day);
                        Intent intent = new Intent(getContext(), BookActivity.class);
                        intent.putExtra("args", bundle);
                        intent.putExtra("PAGE_ID", pageId);
                        getContext().startActivity(intent);
                    } else {
                        // A non-working weekday only shows an error dialog and launches nothing.
                        new AlertDialog.Builder(getContext())
                                .setTitle(StringIds.scbooking_message_ERROR)
                                .setMessage(StringIds.scbooking_error_non_working_day_select)
                                .setPositiveButton(StringIds.scbooking_message_OK,null)
                                .show();
                    }
                }
            };

            DatePickerDialog dialog = new DatePickerDialog(view.getContext(),
                    dateSelect, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
            Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

            // The lower bound is now minus 1000 × 60 = 60000 ms, one minute back, so no earlier
            // day can be picked.
            dialog.getDatePicker().setMinDate(new Date().getTime() - 1000 * 60);

            dialog.show();
        }
    }

    private void refreshState() {
        this.year = model.getYear();
        this.month = model.getMonth();
    }

    /**
     * Rebuilds all 42 date cells from the model's grid. offset starts at -1 and rises each time a
     * 1 appears, so leading cells get -1, the shown month 0 and trailing cells 1. In March 2024,
     * which starts on a Friday, cells 0–4 read 25–29 at -1, cells 5–35 read 1–31 at 0, and cells
     * 36–41 read 1–6 at 1. A month starting on Sunday reaches 0 at the first cell.
     */
    private void updateDayCells() {
        // Get the grid day numbers
        int[] days = model.getDayGrid();

        Calendar today = Calendar.getInstance();
        int nowDay = today.get(Calendar.DAY_OF_MONTH);
        int offset = -1;

        Date selectedDate = new Date(model.getYear(), model.getMonth(), model.getDay());

        for (int row = 1, day = 0, i = 0; i < days.length; ++i) {

            if (days[i] == 1) {
                offset++;
            }
            RelativeLayout dayCell = (RelativeLayout) ((TableRow) daysTable.getChildAt(row)).getChildAt(day);
            TextView dayText = dayCell.findViewById(ViewIds.day_text);
            // Cells are reused across months, so colors and the today marker are reset before each
            // cell is drawn.
            dayCell.setBackgroundColor(Color.TRANSPARENT);
            dayText.setText(Integer.toString(days[i]));

            View markerNow = dayCell.findViewById(ViewIds.today_marker);

            if (markerNow.getVisibility() == View.VISIBLE) {
                markerNow.setVisibility(View.INVISIBLE);
            }

            // Current-month cells get a white background and dark-gray text on either side of
            // today's day number. Cells from other months stay transparent with dark-gray text.
            if (offset == 0) {
                if (days[i] < nowDay) {
                    dayCell.setBackgroundColor(Color.WHITE);
                    dayText.setTextColor(Color.DKGRAY);
                }

                // The day number alone is not enough; the shown month and year must also be
                // today's.
                boolean isToday = days[i] == nowDay &&
                        this.model.getMonth() == today.get(Calendar.MONTH) &&
                        this.model.getYear() == today.get(Calendar.YEAR);

                if (isToday) {
                    markerNow.setVisibility(View.VISIBLE);
                }

                if (days[i] >= nowDay) {
                    dayCell.setBackgroundColor(Color.WHITE);
                    dayText.setTextColor(Color.DKGRAY);
                }
            } else {
                dayText.setTextColor(Color.DKGRAY);
            }
            // The tag is {month offset, day number, converted model month + offset}.
            // dayClickListener reads the first two fields and setDaysWithEvents reads the last
            // two.
            dayCell.setTag(new int[] {
                    offset, days[i], BookingUtils.convertMonth(selectedDate.getMonth()) + offset
            });

            ++day;

            // Walks columns 0–6 across rows 1–6 and skips the header row.
            if (day == 7) {
                ++row;
                day = 0;
            }
        }
    }

    /**
     * Runs on each year-mode header refresh, so stepping through years switches the current-month
     * highlight on or off.
     */
    private void updateMonthHighlights() {

        int monthIndex = 0;

        for (int row = 0; row < 3; ++row) {
            TableRow monthRow = (TableRow) monthsTable.getChildAt(row);

            for (int col = 0; col < 4; ++col) {
                RelativeLayout tvLayout = (RelativeLayout) monthRow.getChildAt(col);

                if ((monthIndex == Calendar.getInstance().get(Calendar.MONTH) &&
                        this.year == Calendar.getInstance().get(Calendar.YEAR))) {
                    tvLayout.findViewById(ViewIds.month_now_highlight).setVisibility(View.VISIBLE);
                } else {
                    tvLayout.findViewById(ViewIds.month_now_highlight).setVisibility(View.INVISIBLE);
                }

                ++monthIndex;
            }
        }
    }

    private void updateHeader() {
        switch (this.viewMode) {
            case VIEW_MODE_YEAR:
                String yearText = "" + this.year;
                this.titleSwitcher.setText(yearText);
                updateMonthHighlights();
                return;
            case VIEW_MODE_MONTH:

                // updateDayCells resets cell backgrounds, so non-working columns are recolored on
                // each month-mode header refresh.
                if (this.workingDays != null) {
                    setWorkingDays(this.workingDays);
                }
                // The month-mode title is the full selected date in long form, not only the month.
                String monthText = DateFormat.getDateInstance(DateFormat.LONG).format(model.getSelectedDay().getTime());
                this.titleSwitcher.setText(monthText);

                // No button handling happens until setBookListenerForButton has supplied a button.
                if (this.bookButton != null) {
                    if (this.bookButton.getVisibility() == INVISIBLE) {
                        this.bookButton.setVisibility(View.VISIBLE);
                    }
                    this.bookButton.setOnClickListener(this.pickDateListener);
                }
                return;
            case VIEW_MODE_DAY:
                String dayText = DateFormat.getDateInstance(DateFormat.FULL).format(model.getSelectedDay().getTime());
                this.titleSwitcher.setText(dayText);

                // Days before today can't be booked
                Calendar selectedDay = this.model.getSelectedDay();
                Calendar now = Calendar.getInstance();
                // A date counts as past if its year is earlier, or if the year is the same and its
                // day of year is earlier. Today itself stays bookable.
                boolean isPastDay = selectedDay.get(Calendar.YEAR) < now.get(Calendar.YEAR) ||
                        (selectedDay.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                                selectedDay.get(Calendar.DAY_OF_YEAR) < now.get(Calendar.DAY_OF_YEAR));

                if (isPastDay && this.bookButton != null) {
                    this.bookButton.setVisibility(View.INVISIBLE);
                } else {
                    if (this.bookButton == null) {
                        return;
                    }

                    int day_of_week = this.model.getSelectedDay().get(Calendar.DAY_OF_WEEK);

                    // The button is hidden on non-working weekdays, but its click action is still
                    // set to direct booking.
                    if (this.workingDays == null || this.workingDays[day_of_week - 1]) {
                        if (this.bookButton.getVisibility() == INVISIBLE) {
                            this.bookButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.bookButton.setVisibility(View.INVISIBLE);
                    }
                    this.bookButton.setOnClickListener(this.bookListener);
                }
        }
    }

    /**
     * Stores the flags for later header refreshes and colors each grid cell whose column is a
     * non-working weekday. Working columns are left untouched, so clearing a flag has no visible
     * effect until updateDayCells resets the cells. The click handler is removed only where the
     * event marker is INVISIBLE. Needs at least seven flags.
     */
    public void setWorkingDays(boolean[] workingDays) {
        this.workingDays = workingDays;

        int row = 1;
        int col = 0;

        for (int i = 0; i < 42; ++i) {
            RelativeLayout dayCell = (RelativeLayout) ((TableRow) daysTable.getChildAt(row)).getChildAt(col);
            View dayEvent = dayCell.findViewById(ViewIds.day_marker);
            TextView dayText = dayCell.findViewById(ViewIds.day_text);

            if (!workingDays[col]) {
                dayCell.setBackgroundColor(Color.parseColor("#F96464"));
                dayText.setTextColor(Color.WHITE);
                if (dayEvent.getVisibility() == View.INVISIBLE) {
                    dayCell.setOnClickListener(null);
                }
            }

            ++col;

            if (col == 7) {
                ++row;
                col = 0;
            }
        }
    }

    public Calendar getSelectedDay() {
        return this.model.getSelectedDay();
    }

    /**
     * Only the first button passed is kept, and later calls rewire that stored button instead of
     * the new one. It starts with the date picker action.
     */
    public void setBookListenerForButton(FloatingActionButton button) {
        if (this.bookButton == null) {
            this.bookButton = button;
        }
        this.bookButton.setOnClickListener(pickDateListener);
    }

    /**
     * Keeps the array for reuse on every model change and hides all 42 markers. It then marks
     * cells whose day, tag month and grid-start year equal an event's, so it relies on the tags
     * and grid start from updateDayCells.
     */
    public void setDaysWithEvents(CalendarDay[] daysWithEvents) {

        this.daysWithEvents = daysWithEvents;
        Calendar startDate = model.getGridStart();

        int row = 1;
        int col = 0;

        for (int i = 0; i < 42; ++i) {
            RelativeLayout dayCell = (RelativeLayout) ((TableRow) daysTable.getChildAt(row)).getChildAt(col);
            View dayEvent = dayCell.findViewById(ViewIds.day_marker);

            dayEvent.setVisibility(View.GONE);
            ++col;

            if (col == 7) {
                ++row;
                col = 0;
            }
        }

        row = 1;
        col = 0;
        int eventCount = 0;

        for (int i = 0; i < 42; ++i) {

            // Stops once as many cells are marked as there are events. With events on March 5 and
            // 20, the scan ends after the cell for the 20th. Duplicate dates mark only one cell,
            // so in that case the scan runs to the end.
            if (eventCount == daysWithEvents.length) {
                break;
            }

            RelativeLayout dayCell = (RelativeLayout) ((TableRow) daysTable.getChildAt(row)).getChildAt(col);

            int[] tag = (int[]) dayCell.getTag();

            boolean hasEvent = false;
            int day = tag[1];

            for (int eventIndex = 0; eventIndex < daysWithEvents.length; ++eventIndex) {
                CalendarDay eventDay = daysWithEvents[eventIndex];

                if (startDate.get(Calendar.YEAR) == eventDay.getYear() && tag[2] == eventDay.getMonth() &&
                        day == eventDay.getDay()) {
                    hasEvent = true;
                    break;
                }
            }

            if (hasEvent) {
                dayCell.findViewById(ViewIds.day_marker).setVisibility(View.VISIBLE);
                // A marked cell gets the day click handler back even if setWorkingDays removed it.
                dayCell.setOnClickListener(this.dayClickListener);
                ++eventCount;
            }

            ++col;

            if (col == 7) {
                ++row;
                col = 0;
            }
        }
    }

    public void setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener) {
        this.monthChangedListener = onMonthChangedListener;
    }

    public void setOnSelectedDayChangedListener(OnSelectedDayChangedListener listener) {
        this.selectedDayListener = listener;
    }

    public void setPageId(String id) {
        this.pageId = id;
    }

    /**
     * Setting the current mode again, or a mode past the year view, is a no-op, with no header
     * refresh.
     */
    public void setView(int newViewMode) {
        if (this.viewMode == newViewMode) {
            return;
        }
        if (newViewMode > VIEW_MODE_YEAR) {
            return;
        }
        this.viewMode = newViewMode;

        // Exactly one panel is visible: the booking list layout in day mode, the months table in
        // year mode and the day grid in month mode.
        this.eventsLayout.setVisibility(this.viewMode == VIEW_MODE_DAY ? View.VISIBLE : View.GONE);
        this.monthsTable.setVisibility(this.viewMode == VIEW_MODE_YEAR ? View.VISIBLE : View.GONE);
        this.daysTable.setVisibility(this.viewMode == VIEW_MODE_MONTH ? View.VISIBLE : View.GONE);
        updateHeader();
    }

    /**
     * With bookings, shows the list and opens BookingDetailsActivity for a tapped entry, passing
     * the list's time zone. With none, hides the list, drops its adapter and shows the empty
     * message.
     */
    public void showBookings(final BookingList bookings, final Context context) {

        BookingAdapter adapter = new BookingAdapter(context, bookings);

        if (bookings.getCount() > 0) {

            list.setVisibility(VISIBLE);
            findViewById(ViewIds.no_bookings_msg).setVisibility(GONE);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BookingEntryWrapper entry = (BookingEntryWrapper) parent.getAdapter().getItem(position);

                    Bundle bundle = new Bundle();
                    bundle.putString("time_zone", bookings.timeZone);
                    bundle.putParcelable("entry",entry);
                    Intent intent = new Intent(context.getApplicationContext(), BookingDetailsActivity.class);
                    intent.putExtra("args", bundle);
                    intent.putExtra("PAGE_ID", pageId);
                    context.startActivity(intent);
                }
            });
        } else {
            list.setVisibility(View.GONE);
            list.setAdapter(null);
            findViewById(ViewIds.no_bookings_msg).setVisibility(VISIBLE);
        }
    }

    /**
     * Fired from the model callback when a change moves the model to another month or year.
     */
    public interface OnMonthChangedListener {
        void onMonthChanged(CalendarView view);
    }

    /**
     * Fired after a day step in day mode or a tap on a date cell.
     */
    public interface OnSelectedDayChangedListener {
        void onSelectedDayChanged(CalendarView view);
    }

}
