/*
 * Runs javac in processing-only mode over small sample sources, then checks the Java sources that
 * the annotation processor on the class path writes for classes marked @Table, @UiForm,
 * @UiTreeForm, @UiTable and @UiSelect. Each test passes compile a scratch name and source strings.
 * compile writes the sources under the JUnit temporary directory, runs javac with generated output
 * sent to a separate folder, screens the error diagnostics and returns that folder. read then
 * loads generated files from its demo package. A test that needs a specific error sets
 * expectedError before calling compile.
 */
package com.nortarix.commons.annotation;

import com.nortarix.commons.utils.UIUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AnnotationProcessorTest {

    /**
     * JUnit creates a fresh directory for each test, and the scratch name keeps the folders of
     * different compile calls apart.
     */
    @TempDir
    Path dir;

    /** Part of an error that the processor itself must report during the next compile. */
    private String expectedError;

    @Test
    void writesQueryClassesAndControllers() throws IOException {
        Path out = compile("sys",
                "package com.nortarix.core.base; public class BaseTreeEntity {}",
                "package demo; import com.nortarix.commons.annotation.db.*; import com.nortarix.commons.annotation.ui.UiForm;"
                        + " @Table(name = \"sys_user\") @UiForm public class SysUser { @TableField private String userName; private String note; }",
                "package demo; import com.nortarix.commons.annotation.db.Table; import com.nortarix.commons.annotation.ui.UiTreeForm;"
                        + " @Table(name = \"sys_dept\") @UiTreeForm public class SysDept extends com.nortarix.core.base.BaseTreeEntity {}",
                "package demo; @com.nortarix.commons.annotation.ui.UiTable(baseTableAlias = \"sysRole\") public class SysRole {}",
                "package demo; @com.nortarix.commons.annotation.ui.UiSelect public class SysPost {}");

        // These assertions match the generated text exactly, spacing included, so any whitespace
        // change in the processor's templates breaks them.
        String user = read(out, "QSysUser");
        assertTrue(user.contains("TABLE_NAME = \"sys_user\""));
        assertTrue(user.contains("USER_NAME = \"sysUser.`userName`\""));
        assertTrue(user.contains("public TableField userName= TableField.of(getTableAlias(),\"userName\");"));
        assertTrue(user.contains("public static final  QSysUser sysUser= new QSysUser(\"sysUser\");"));
        // Tree columns must appear only for classes that extend BaseTreeEntity.
        assertFalse(user.contains("NOTE") || user.contains("ID_PATH"));
        String dept = read(out, "QSysDept");
        assertTrue(dept.contains("ID_PATH = \"sysDept.`idPath`\""));
        assertTrue(dept.contains("public TableField pid = TableField.of(getTableAlias(),\"pid\");"));

        String form = read(out, "SysUserController");
        assertTrue(form.contains(mapping("form", "SysUser")));
        assertTrue(form.contains("@GetMapping"));
        assertTrue(read(out, "SysDeptController").contains(mapping("form", "SysDept")));
        // A tree form controller gets the form path plus the children path update.
        assertTrue(read(out, "SysDeptController").contains("updateChildrenPath"));
        assertTrue(read(out, "SysRoleController").contains(mapping("table", "SysRole")));
        assertTrue(read(out, "SysPostController").contains(mapping("select", "SysPost")));
    }

    @Test
    void formWithoutTableGetsControllerWithoutQuery() throws IOException {
        Path out = compile("notice",
                "package demo; @com.nortarix.commons.annotation.ui.UiForm(hasQuery = false) public class SysNotice {}");

        String form = read(out, "SysNoticeController");
        assertTrue(form.contains(mapping("form", "SysNotice")));
        assertTrue(form.contains("@PostMapping"));
        assertFalse(form.contains("@GetMapping"));
    }

    @Test
    void reportsSecondControllerOfTheSameName() throws IOException {
        // @UiTable and @UiForm on one class both try to create demo.SysMenuController, so the
        // second attempt must raise the Filer error that contains this text.
        expectedError = "recreate a file for type demo.SysMenuController";
        compile("twice", "package demo; import com.nortarix.commons.annotation.ui.*;"
                + " @UiTable(baseTableAlias = \"sysMenu\") @UiForm(hasQuery = false) public class SysMenu {}");
    }

    /**
     * Builds the expected path through UIUtils.path, so this test does not fix the path format.
     */
    private static String mapping(String kind, String className) {
        return "@RequestMapping(\"/ui/" + kind + "/" + UIUtils.path("demo", className) + "\")";
    }

    /**
     * Generated files are placed in folders that follow their package under the -s folder, here
     * demo.
     */
    private static String read(Path out, String className) throws IOException {
        return new String(Files.readAllBytes(out.resolve("demo").resolve(className + ".java")), StandardCharsets.UTF_8);
    }

    /**
     * Runs javac as an application's build does: the processor is found on the class path.
     */
    private Path compile(String name, String... sources) throws IOException {
        Path src = Files.createDirectories(dir.resolve(name + "-src"));
        Path out = Files.createDirectories(dir.resolve(name + "-out"));
        List<Path> files = new ArrayList<>();
        for (int i = 0; i < sources.length; i++) {
            // The class name is taken from the text after the last "public class", so each sample
            // must declare one public class whose name matches its file name, as javac requires.
            // For example, "... public class SysUser { ..." is written to SysUser.java.
            String className = sources[i].replaceAll("(?s).*public class (\\w+).*", "$1");
            files.add(Files.write(src.resolve(className + ".java"), sources[i].getBytes(StandardCharsets.UTF_8)));
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        try (StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8)) {
            // The -proc:only option runs annotation processing without compiling classes, and -s
            // sends generated sources to out. Passing the test JVM's class path lets javac
            // discover the processor and the annotations, as a build would.
            compiler.getTask(null, fileManager, diagnostics,
                    Arrays.asList("-proc:only", "-s", out.toString(), "-classpath", System.getProperty("java.class.path")),
                    null, fileManager.getJavaFileObjectsFromPaths(files)).call();
        }
        // Warnings and notes are ignored; each error is either the expected one or one that is
        // tolerated.
        for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
            if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
                String message = diagnostic.getMessage(Locale.ROOT);
                // Only the first matching error is consumed; clearing expectedError means a repeat
                // of the same message must then pass the tolerance check below.
                if (expectedError != null && message.contains(expectedError)) {
                    expectedError = null;
                    continue;
                }
                // Beyond the expected error, an error is tolerated only if it names the
                // com.nortarix.core or lombok packages or one of these simple class names. Any
                // other error fails the test, and the message is shown.
                assertTrue(message.matches("(?s).*(package (com\\.nortarix\\.core|lombok)|class (Table|TableField|Pagination|QuerySql|Where|DeleteParam|RequiredArgsConstructor|Slf4j)\\b).*"), message);
            }
        }
        // Fails if the error the test asked for never appeared, for example if the duplicate
        // controller were silently skipped.
        assertTrue(expectedError == null, "no error reported for " + expectedError);
        return out;
    }
}
