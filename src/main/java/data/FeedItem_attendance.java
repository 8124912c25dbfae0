/*
 * Acts as a mutable row for the attendance screens. The private strings are filled through setters
 * from parsed server data, while late_note, reason, late_, present_ and the two RadioButton
 * references are public and can be read or written directly. Apart from the int id, every value is
 * kept as a String, so flags such as is_half_day or is_present are compared as text.
 */
package data;

import android.widget.RadioButton;

/**
 * One attendance row (a student or a teacher). is_present holds what each host stores: the
 * day-wise hosts store the server's is_leave code, the subject-wise host the server's is_present.
 */
public class FeedItem_attendance {

    private int id;
    private String name, flag, message, roll_no, employee_no, is_present, absent_leave_type_id,
            leave_type, date, batch, image, is_half_day, half_type, timeStamp, subject, status,
            timetable_id, subject_id, weekday_id, attendance_id, leave_type_id;

    /**
     * Has no accessor, so it is read and written only as a public field.
     */
    public String late_note;
    /**
     * Public, yet getReason and setReason work on this same field, so both routes see one value.
     */
    public String reason;
    /**
     * Both start false until a screen sets them.
     */
    public boolean late_, present_;
    /**
     * Both stay null until setradiobutton is called.
     */
    public RadioButton present, late;

    public FeedItem_attendance() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public String getEmployee_no() {
        return employee_no;
    }

    public void setEmployee_no(String employee_no) {
        this.employee_no = employee_no;
    }

    /**
     * The meaning of this code depends on which screen filled the row, as the class note
     * describes.
     */
    public String getIs_present() {
        return is_present;
    }

    public void setIs_present(String is_present) {
        this.is_present = is_present;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAbsent_leave_type_id() {
        return absent_leave_type_id;
    }

    public void setAbsent_leave_type_id(String absent_leave_type_id) {
        this.absent_leave_type_id = absent_leave_type_id;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIs_half_day() {
        return is_half_day;
    }

    public void setIs_half_day(String is_half_day) {
        this.is_half_day = is_half_day;
    }

    public String getHalf_type() {
        return half_type;
    }

    public void setHalf_type(String half_type) {
        this.half_type = half_type;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimetable_id() {
        return timetable_id;
    }

    public void setTimetable_id(String timetable_id) {
        this.timetable_id = timetable_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setWeekday_id(String weekday_id) {
        this.weekday_id = weekday_id;
    }

    public void setAttendance_id(String attendance_id) {
        this.attendance_id = attendance_id;
    }

    public void setLeave_type_id(String leave_type_id) {
        this.leave_type_id = leave_type_id;
    }

    // Keeps the present and late buttons; the third (absent) one is not read anywhere.
    public void setradiobutton(RadioButton present, RadioButton late, RadioButton absent) {
        // Calling it again replaces the earlier pair, so the row keeps only the buttons it was
        // given last.
        this.present = present;
        this.late = late;
    }
}
