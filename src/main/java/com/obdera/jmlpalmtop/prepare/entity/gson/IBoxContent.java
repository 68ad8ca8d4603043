/*
 * Public-field holder for an int code, a msg and a list of non-static inner Ibox entries, each
 * with four String fields.
 */
package com.obdera.jmlpalmtop.prepare.entity.gson;

import java.util.List;

public class IBoxContent {
    public int code;
    public String msg;
    public List<Ibox> iboxList;

    public class Ibox{
        public String TaskNo;
        public String OperatType;
        public String TaskName;
        public String AttrType;
    }

}
