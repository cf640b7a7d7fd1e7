package unnamed;

/**
 * An entry of {@link EntryRegistry}: its id, and the time at which each of its 17 events last ran.
 */
public class TimedEntry {

    private long id;

    private final long[] eventTimes = new long[18];

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    /**
     * @param n the event's number, 1 to 17
     * @return when event n last ran, or 0 if it never did
     */
    public long getEventTime(int n) {
        return this.eventTimes[n];
    }

    private void stamp(int n) {
        this.eventTimes[n] = System.currentTimeMillis();
    }

    public void onFirstEvent() {
        stamp(1);
    }

    public void onSecondEvent() {
        stamp(2);
    }

    public void onThirdEvent() {
        stamp(3);
    }

    public void onFourthEvent() {
        stamp(4);
    }

    public void onFifthEvent() {
        stamp(5);
    }

    public void onSixthEvent() {
        stamp(6);
    }

    public void onSeventhEvent() {
        stamp(7);
    }

    public void onEighthEvent() {
        stamp(8);
    }

    public void onNinthEvent() {
        stamp(9);
    }

    public void onTenthEvent() {
        stamp(10);
    }

    public void onEleventhEvent() {
        stamp(11);
    }

    public void onTwelfthEvent() {
        stamp(12);
    }

    public void onThirteenthEvent() {
        stamp(13);
    }

    public void onFourteenthEvent() {
        stamp(14);
    }

    public void onFifteenthEvent() {
        stamp(15);
    }

    public void onSixteenthEvent() {
        stamp(16);
    }

    public void onSeventeenthEvent() {
        stamp(17);
    }
}
