/*
 * Spring configuration shared by SpringUtilsTest and DBUtilsTest. Settings come from
 * test.properties, and SpringUtils must be in the context so that its static getters can reach the
 * beans and settings. Both JDBC templates wrap the one DataSource, so they use the same database.
 */
package com.nortarix.commons;

import com.nortarix.commons.utils.SpringUtils;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The Spring context of the tests: SpringUtils found by component scan, as in an application, and
 * MariaDB at the setting db.url.
 */
@Configuration
@ComponentScan(basePackageClasses = SpringUtils.class)
@PropertySource("classpath:test.properties")
public class TestConfig {

    /**
     * When db.url is unset, the URL defaults to a local MariaDB test schema.
     * DriverManagerDataSource opens a new connection for each request and does not pool.
     */
    @Bean
    public DataSource dataSource(@Value("${db.url:jdbc:mariadb://localhost:3306/test}") String url) {
        return new DriverManagerDataSource(url, "root", "");
    }

    /**
     * SpringUtilsTest asserts that SpringUtils.getJdbcTemplate returns this same bean.
     */
    @Bean
    public JdbcTemplate jdbcTemplate(DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    @Bean
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource dataSource) {
        return new NamedParameterJdbcTemplate(dataSource);
    }
}
