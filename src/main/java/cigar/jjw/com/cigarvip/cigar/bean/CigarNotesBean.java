/*
 * Holds each ring note's English and Chinese names, use time, remark and picture URL; Gson fills
 * the fields by name, and they are only read back through getters.
 */
package cigar.jjw.com.cigarvip.cigar.bean;

import java.util.List;

/**
 * Gson target for a brand's ring notes. The activity wraps the server's "data" array as
 * {"data": ...}.
 */
public class CigarNotesBean {

    /**
     * Stays null when the JSON has no data key, since the field has no initial value.
     */
    private List<CigarNotesInfo> data;

    public List<CigarNotesInfo> getData() {
        return data;
    }

    public static class CigarNotesInfo {
        private String enName;
        private String zhName;
        private String useTime;
        private String remark;
        private String picUrl;

        public String getEnName() {
            return enName;
        }

        public String getZhName() {
            return zhName;
        }

        public String getUseTime() {
            return useTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
