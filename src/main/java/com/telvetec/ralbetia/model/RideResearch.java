/*
 * Holds the one shared ride search: passenger and wheelchair counts, origin and destination
 * suggestions with their node ids, travel dates sharing one time of day, a leave-at flag and a
 * motive. Fields keep Java defaults until reset() runs, so reset() must come before setTime,
 * setDates or resetDate, which read the date list and time. Any change to the time or the date
 * list goes through setTimeForDates, which gives each date the current time's hour, minute and
 * second. The hasDateTime checks and adjustDateTimeWith then compare those date-times against
 * bounds.
 */
package com.telvetec.ralbetia.model;

import com.telvetec.ralbetia.ui.widget.autocomplete.Suggestion;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * This class will be the business model frontend/backend representation.
 * It store here a ride research data.
 *
 */
public class RideResearch {

    /**
     * Created on the first getInstance call and kept for the life of the process, so all callers
     * share the same search state.
     */
    private static RideResearch ourInstance;

    private int numberOfPassengers;
    private int numberOfWheelchair;

    private Suggestion from;
    private int fromNodeId;

    private Suggestion to;
    private int toNodeId;

    private List<DateTime> dates;
    private DateTime time;
    private boolean leaveAt;

    private String motive;

    public static RideResearch getInstance() {

        if (ourInstance == null) {
            ourInstance = new RideResearch();
        }

        return ourInstance;
    }

    private RideResearch() {

    }

    public void reset() {
        numberOfPassengers = 1;
        // -1 marks that no wheelchair count has been chosen; getPassengerCount leaves it out of
        // the total.
        numberOfWheelchair = -1;

        to = null;
        from = null;
        toNodeId = -1;
        fromNodeId = -1;

        // Starts with one entry, the current moment, so adjustDateTimeWith has a first element
        // after a reset.
        dates = new ArrayList<>();
        dates.add(new DateTime());

        time = new DateTime();
        leaveAt = true;

        motive = null;
    }

    public void resetDate() {
        // Clearing first also empties the old list object, which a caller still holding an earlier
        // getDates result will see.
        dates.clear();
        dates = new ArrayList<>();

        dates.add(new DateTime());
        time = new DateTime();
    }

    public int getNumberOfPassengers() {
        return numberOfPassengers;
    }

    /**
     * This function return the total of passenger and wheelchair
     * @return  int
     *          The total of passenger and wheelchair
     */
    public int getPassengerCount() {
        // For example 2 passengers and 1 wheelchair give 3; 2 passengers with the -1 marker give
        // 2.
        if(this.numberOfWheelchair != -1) {
            return this.numberOfPassengers + numberOfWheelchair;
        }else{
            return this.numberOfPassengers;
        }
    }

    public int getNumberOfWheelchair() {
        return numberOfWheelchair;
    }

    public Suggestion getFrom() {
        return from;
    }

    public int getFromNodeId() {
        return fromNodeId;
    }

    public int getToNodeId() {
        return toNodeId;
    }

    public Suggestion getTo() {
        return to;
    }

    public List<DateTime> getDates() {
        return dates;
    }

    public String getMotive() {
        return motive;
    }

    public boolean isLeaveAtOptionSelected() {
        return leaveAt;
    }

    public void setNumberOfPassengers(int numberOfPassengers) {
        this.numberOfPassengers = numberOfPassengers;
    }

    public void setNumberOfWheelchair(int numberOfWheelchair) {
        this.numberOfWheelchair = numberOfWheelchair;
    }

    public DateTime getTime() {
        return time;
    }

    public void setTime(DateTime time) {
        this.time = time;
        setTimeForDates();
    }

    public void setDates(List<DateTime> dates) {
        this.dates = dates;
        // setTimeForDates stores a fresh list, so later changes to the caller's list don't reach
        // this object.
        setTimeForDates();
    }

    public void setFrom(Suggestion from) {
        this.from = from;
        // A null suggestion clears the field but keeps the previous node id.
        if (from != null) {
            this.fromNodeId = from.getNodeId();
        }
    }

    public void setTo(Suggestion to) {
        this.to = to;
        if (to != null) {
            this.toNodeId = to.getNodeId();
        }
    }

    public void setLeaveAtOption(boolean leaveAt) {
        this.leaveAt = leaveAt;
    }

    public void setMotive(String motive) {
        this.motive = motive;
    }

    @Override
    public String toString() {
        return "RideResearch{" +
                "numberOfPassengers=" + numberOfPassengers +
                ", numberOfWheelchair=" + numberOfWheelchair +
                ", from=" + (from == null ? "null" : from.toObjectString()) +
                ", fromNodeId=" + (fromNodeId == 0 ? "null" : fromNodeId) +
                ", to=" + (to == null ? "null" : to.toObjectString()) +
                ", toNodeId=" + (toNodeId == 0 ? "null" : toNodeId) +
                ", dates=" + dates.toArray() +
                ", leaveAt=" + leaveAt +
                ", motive= " + (motive == null ? "null" : motive) +
                '}';
    }

    /**
     * Builds a new list instead of editing in place, keeping each date's day and milliseconds; a
     * date at 08:15:00 with time 17:30:45 becomes 17:30:45 on the same day.
     */
    public void setTimeForDates() {
        List<DateTime> dates = new ArrayList<>();

        for (DateTime date : this.dates) {
            dates.add(new DateTime(date
                    .withHourOfDay(this.time.getHourOfDay())
                    .withMinuteOfHour(this.time.getMinuteOfHour())
                    .withSecondOfMinute(this.time.getSecondOfMinute()))
            );
        }

        this.dates = dates;
    }

    /**
     * Stops at the first date strictly before the given moment; an empty list gives false.
     */
    public boolean hasDateTimeBefore(DateTime dateTime){
        for (DateTime date : this.dates) {
            if(date.isBefore(dateTime))
                return true;
        }

        return false;
    }

    public boolean hasDateTimeAfter(DateTime dateTime){
        for (DateTime date : this.dates) {
            if(date.isAfter(dateTime))
                return true;
        }

        return false;
    }

    /**
     * Clamps each date into the range from before to after, then drops repeats; an empty date list
     * throws IndexOutOfBoundsException at get(0).
     */
    public List<DateTime> adjustDateTimeWith(DateTime before, DateTime after){
        List<DateTime> newDates = new ArrayList<>();

        for (DateTime date : this.dates) {
            if(date.isBefore(before)){
                newDates.add(before);
            }else if(date.isAfter(after)) {
                newDates.add(after);
            }else{
                newDates.add(date);
            }
        }

        // Repeats are found by reference: clamped entries are the very same before or after
        // object, so consecutive ones collapse, while equal but separate DateTime objects stay.
        // For example [early, early, inRange] clamps to [before, before, inRange] and yields
        // [before, inRange].
        List<DateTime> truncateList = new ArrayList<>();

        DateTime dateTime = newDates.get(0);
        DateTime tempDate = dateTime;
        for (int i = 0; i < newDates.size(); i++) {
            if(i < newDates.size() - 1){
                tempDate = newDates.get(i + 1);
            }else{
                tempDate = null;
            }

            // The last entry is compared with null and so is always added.
            if(tempDate != dateTime){
                truncateList.add(dateTime);
            }

            dateTime = tempDate;
        }


        return truncateList;
    }
}
