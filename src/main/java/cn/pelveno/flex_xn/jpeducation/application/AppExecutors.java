/*
 * Holds no fields or methods; constructing it has no effect.
 */
package cn.pelveno.flex_xn.jpeducation.application;

/**
 * AppModule 持有的执行器
 */
public class AppExecutors {

    public AppExecutors() {
    }
}
