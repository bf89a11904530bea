// Stand-in for the Bmob cloud SDK cn.bmob.v3 (sign-in / cloud service, not served, not rebuilt):
// one result of a batch write (none are ever made).
package cn.bmob.v3.datatype;

public class BatchResult {
}
