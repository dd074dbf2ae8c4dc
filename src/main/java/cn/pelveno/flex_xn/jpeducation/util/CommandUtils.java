package cn.pelveno.flex_xn.jpeducation.util;

public class CommandUtils {

    // ---- toast, MD5, status bar, time, log ----

    // ---- photo, upload, face check, study clock ----

}
