// Stand-in for Luban (top.zibin.luban.CompressionPredicate).
package top.zibin.luban;

/** false passes the file through uncompressed. */
public interface CompressionPredicate {
    boolean apply(String path);
}
