package cigar.jjw.com.cigarvip.cigar.bean;

import java.util.List;

/**
 * The taste catalogue: each entry is one taste tag (cname) with its code (ctype) and the group it
 * belongs to (pname).
 */
public class CigarTasteBean {

    private List<CigarTasteInfo> data;

    public List<CigarTasteInfo> getData() {
        return data;
    }

    public static class CigarTasteInfo {
        private String ctype;
        private String cname;
        private String pname;

        public String getCtype() {
            return ctype;
        }

        public String getCname() {
            return cname;
        }

        public String getPname() {
            return pname;
        }
    }
}
