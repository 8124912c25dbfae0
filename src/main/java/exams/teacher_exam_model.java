/*
 * Holds one batch row for the teacher's exam screens, with every value kept as a String and set
 * through setters.
 */
package exams;

/**
 * One batch a teacher takes; class_teacher is "1" when the teacher is its class teacher.
 */
public class teacher_exam_model {

    private String name, id, class_teacher, exam_type, batch, course_name, semester;

    public teacher_exam_model() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The getter's name differs from the field and from setClass_teacher. It returns the text as
     * stored, so callers compare against "1" rather than a boolean.
     */
    public String getIs_class_teacher() {
        return class_teacher;
    }

    public void setClass_teacher(String class_teacher) {
        this.class_teacher = class_teacher;
    }

    public void setExam_type(String exam_type) {
        this.exam_type = exam_type;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public void setSemester(String semester) {
        this.semester = semester;
    }
}
