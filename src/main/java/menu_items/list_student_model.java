/*
 * Plain bean that teacher_list fills from each entry of the server's teachers array and
 * TeacherListAdapter reads. Fields start null; employee_no and imagePath stay null when the entry
 * lacks those keys.
 */
package menu_items;

/**
 * One teacher in the teachers list: photo path, name and employee number.
 */
public class list_student_model {

    private String imagePath, name, employee_no;

    public list_student_model() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployee_no() {
        return employee_no;
    }

    public void setEmployee_no(String employee_no) {
        this.employee_no = employee_no;
    }
}
