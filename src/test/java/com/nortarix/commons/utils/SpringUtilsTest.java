/*
 * Checks SpringUtils' static getters against the TestConfig context: settings from
 * test.properties, the JdbcTemplate bean and classpath files, then the current HTTP request bound
 * to the thread. hasTenantUnset points SpringUtils at a bare context and then restores the shared
 * one so that later tests still see the settings.
 */
package com.nortarix.commons.utils;

import com.nortarix.commons.TestConfig;
import com.nortarix.commons.enums.db.DBEnum;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SpringJUnitConfig(TestConfig.class)
class SpringUtilsTest {

    @Autowired
    ApplicationContext context;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Test
    void settingsAndBeans() {
        // These values come from test.properties, which TestConfig loads. The last assertion
        // expects an empty string, not an exception, for a file that is absent.
        assertEquals("MySQL", SpringUtils.getValue("appbase.dbType"));
        assertTrue(SpringUtils.hasTenant());
        assertTrue(SpringUtils.isProd());
        assertEquals(DBEnum.MySQL, SpringUtils.getDBType());
        assertSame(jdbcTemplate, SpringUtils.getJdbcTemplate());
        assertTrue(SpringUtils.getFileContent("test.properties").contains("app.hasTenant=true"));
        assertEquals("", SpringUtils.getFileContent("missing.properties"));
    }

    @Test
    void hasTenantUnset() {
        // Creating a context with only SpringUtils, and no property source, makes SpringUtils use
        // that context, where app.hasTenant is unset and hasTenant reads false.
        try (AnnotationConfigApplicationContext other = new AnnotationConfigApplicationContext(SpringUtils.class)) {
            assertFalse(SpringUtils.hasTenant());
        } finally {
            // This runs after the try closes the bare context and resets SpringUtils to the
            // injected context. Without it, later tests in the same JVM would read settings from
            // the closed context.
            new SpringUtils().setApplicationContext(context);
        }
    }

    @Test
    void currentRequest() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setServerName("shop.example.com");
        request.setContextPath("/app");
        request.addHeader("user-agent", "JUnit");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // Binds the mock request and response to this thread, which is where the request getters
        // read from.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request, response));
        try {
            assertSame(response, SpringUtils.getResponse());
            assertEquals("shop.example.com", SpringUtils.getDomainName());
            assertEquals("JUnit", SpringUtils.getUserAgent());
            assertEquals("/app", SpringUtils.getContextPath());
            // The upload path is the context path followed by /api/sys/storage/.
            assertEquals("/app/api/sys/storage/", SpringUtils.getUploadFilePath());
            assertTrue(SpringUtils.needTenant());
            // needTenant is true until the request carries a NEED_TENANT attribute set to false.
            request.setAttribute("NEED_TENANT", false);
            assertFalse(SpringUtils.needTenant());
        } finally {
            // Clears the thread binding so the mock request does not leak into other tests that
            // run on this thread.
            RequestContextHolder.resetRequestAttributes();
        }
    }
}
