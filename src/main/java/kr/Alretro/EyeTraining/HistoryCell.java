/*
 * Holds one history row read for a day: its h_id key, used for deletion, and three text fields
 * shown in the list.
 */
package kr.Alretro.EyeTraining;

public class HistoryCell {

	public int h_id;
	public String s_info;
	public String e_info;
	public String process_info;
	
	public HistoryCell(int h_id, String s_info, String e_info, String process_info) {
		this.h_id = h_id;
		this.s_info = s_info;
		this.e_info = e_info;
		this.process_info = process_info;
	}
}
