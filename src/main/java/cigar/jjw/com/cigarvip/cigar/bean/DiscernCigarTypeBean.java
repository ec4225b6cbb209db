package cigar.jjw.com.cigarvip.cigar.bean;

import java.io.Serializable;

/**
 * Handed to ShowDescernCigarActivity under "discernCigarType" beside the recognition results.
 */
public class DiscernCigarTypeBean implements Serializable {
}
