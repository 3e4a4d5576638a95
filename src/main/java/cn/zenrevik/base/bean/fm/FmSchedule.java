/*
 * Holds a schedule as a timestamp plus a list of FmProgram entries, each a title and a date kept
 * as text. Only the nested FmProgram implements Serializable, not the outer class. The ignore
 * methods accept a value and change no field.
 */
package cn.zenrevik.base.bean.fm;

import java.util.List;

public class FmSchedule {

    private Long dateTime;
    /**
     * Stored and returned as the same list instance, so a change made through either side is seen
     * by the other.
     */
    private List<FmProgram> programs;

    public void ignoreNumber1(int ignore) {
    }

    public void ignoreText1(String ignore) {
    }

    public void ignoreNumber2(int ignore) {
    }

    public void ignoreText2(String ignore) {
    }


    public Long getDateTime() {
        return dateTime;
    }

    public List<FmProgram> getPrograms() {
        return programs;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public void setPrograms(List<FmProgram> programs) {
        this.programs = programs;
    }

    public static class FmProgram implements java.io.Serializable {

        private String title;
        private String date;

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
