/*
 * Holds one calendar day's drawing rectangle, its Calendar weekday from Sunday to Saturday, and
 * whether any history row exists for it.
 */
package kr.Alretro.EyeTraining;

public class HistoryCalendarCell {

	public float x1;
	public float y1;
	public float x2;
	public float y2;
	public int weekday;
	public boolean isPlayed;

	public HistoryCalendarCell(float x1, float y1, float x2, float y2,
			int weekday, boolean isPlayed) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.weekday = weekday;
		this.isPlayed = isPlayed;
	}
}
