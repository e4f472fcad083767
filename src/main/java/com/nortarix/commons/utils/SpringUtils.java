/*
 * Keeps the Spring ApplicationContext in a static field that the container fills through the
 * ApplicationContextAware callback, and offers static lookups of beans, configuration properties
 * and the servlet request or response of the current thread. Every bean and property helper goes
 * through that field, so none of them works before the container has called setApplicationContext.
 * The request helpers read the attributes bound to the calling thread by RequestContextHolder, so
 * they need a thread that is serving a web request. Classpath file contents are also cached in a
 * map shared by all threads.
 */
package com.nortarix.commons.utils;

import com.nortarix.commons.enums.db.DBEnum;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class SpringUtils implements ApplicationContextAware {
	/**
	 * Static so that the static helpers can reach it; it stays null until the container calls
	 * setApplicationContext, and getBean throws NullPointerException before then.
	 */
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// An instance callback writes the shared static field, so the static helpers see the
		// context that the container hands to this component.
		SpringUtils.applicationContext = applicationContext;
	}

	/**
	 * 通过class获取Bean.
	 */
	public static <T> T getBean(Class<T> clazz) {
		return applicationContext.getBean(clazz);
	}

	/**
	 * 通过name获取Bean.
	 */
	public static Object getBean(String beanName) {
		return applicationContext.getBean(beanName);
	}

	public static HttpServletRequest getRequest() {
		// RequestContextHolder returns null when no request is bound to the current thread, so
		// this call fails outside a web request.
		return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
	}

	public static String getDomainName() {
		return getRequest().getServerName();
	}

	public static HttpServletResponse getResponse() {
		return ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();
	}

	public static String getUserAgent() {
		// Servlet header lookup ignores case and returns null when the client sent no such header.
		return getRequest().getHeader("user-agent");
	}

	public static JdbcTemplate getJdbcTemplate() {
		return getBean(JdbcTemplate.class);
	}

	public static NamedParameterJdbcTemplate getNamedParameterJdbcTemplate() {
		return getBean(NamedParameterJdbcTemplate.class);
	}

	public static StringRedisTemplate getStringRedisTemplate() {
		return getBean(StringRedisTemplate.class);
	}

	public static JavaMailSender getMailSender() {
		return getBean(JavaMailSender.class);
	}

	public static String getValue(String key) {
		// Environment returns null for a key that is not set.
		return getBean(Environment.class).getProperty(key);
	}

	public static <T> T getValue(String key, Class<T> clazz) {
		// The raw property text is converted to clazz, and the result is null when the key is
		// unset.
		return getBean(Environment.class).getProperty(key, clazz);
	}


	public static boolean hasTenant() {
		Boolean hasTenant = getValue("app.hasTenant", Boolean.class);
		// An unset property counts as false, so tenancy is off unless explicitly enabled.
		return hasTenant != null && hasTenant;
	}

	public static boolean isProd() {
		// The whole property value is compared, so an active value of "prod,dev" does not count as
		// prod.
		return "prod".equals(getValue("spring.profiles.active"));
	}

	public static String getProfile() {
		return getValue("spring.profiles.active");
	}

	/**
	 * Shared by all request threads; each file name is read once and then served from here.
	 */
	private static Map<String, String> fileContent = new ConcurrentHashMap<>();

	/**
	 * 获取classpath下文件的内容
	 *
	 * @param fileName 文件名
	 * @return
	 */
	public static String getFileContent(String fileName) {
		// The check and the put are separate steps, so two threads can both read the same file the
		// first time; the later put wins with the same text.
		if (!fileContent.containsKey(fileName)) {
			try (InputStream inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName)) {
				fileContent.put(fileName, IOUtils.toString(inputStream, "utf-8"));
			} catch (Exception e) {
				// An unreadable or absent resource is cached as an empty string and is not retried
				// on later calls.
				fileContent.put(fileName, "");
			}
		}
		return fileContent.get(fileName);
	}

	/**
	 * 获取数据库类型
	 *
	 * @return
	 */
	public static DBEnum getDBType() {
		String dbType = getValue("appbase.dbType");
		// Enum.valueOf needs an exact constant name; an unset property gives NullPointerException
		// and an unknown name gives IllegalArgumentException.
		return DBEnum.valueOf(dbType);
	}

	public static String getContextPath() {
		return getRequest().getContextPath();
	}

	public static String getUploadFilePath() {
		// With context path "/app" this gives "/app/api/sys/storage/".
		return getRequest().getContextPath() + "/api/sys/storage/";
	}

	public static boolean needTenant() {
		Object needTenant = getRequest().getAttribute("NEED_TENANT");
		// When the request carries no NEED_TENANT attribute, tenant handling is required;
		// otherwise the attribute must hold a Boolean for the cast to unbox.
		if (needTenant == null) {
			return true;
		} else {
			return (boolean) needTenant;
		}
	}


}
