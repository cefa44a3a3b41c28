/*
 * Resolves a task category to its processor or executor. It merges every wtc-task.properties file
 * on the class path and instantiates the named class through its no-arg constructor on each call.
 */
package kd.wtc.wtbs.business.task.base;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Properties;

import kd.wtc.wtbs.business.formtask.TaskFormProcessorService;

/**
 * 任务类别配置：各调用方应用在类路径的wtc-task.properties中登记其类别的实现类，
 * 如 sum.processor=表单处理服务类、sum.executor=子任务执行服务类
 */
public final class TaskConfig {
    private static final String CONFIG = "wtc-task.properties";

    public static TaskFormProcessorService getProcessorService(String category) {
        return create(category, "processor");
    }

    public static SubTaskExecutor getExecutor(String category) {
        return create(category, "executor");
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(String category, String kind) {
        Properties config = new Properties();
        try {
            // All matching files are loaded in class-loader order into one Properties object, so a
            // key defined twice keeps the value from the last file read.
            for (URL file : Collections.list(TaskConfig.class.getClassLoader().getResources(CONFIG))) {
                try (InputStream in = file.openStream()) {
                    config.load(in);
                }
            }
            String className = config.getProperty(category + "." + kind);
            if (className == null) {
                throw new IllegalArgumentException("no " + kind + " for task category " + category);
            }
            // A new instance is created on every call, and a missing class, missing constructor or
            // access error is wrapped in an IllegalStateException.
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
