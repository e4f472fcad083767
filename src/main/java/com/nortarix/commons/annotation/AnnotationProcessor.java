/*
 * Generates Java source during compilation from annotated classes. For each class marked Table it
 * writes a Q-prefixed query helper with column constants and TableField members; for each UiTable,
 * UiForm, UiSelect or UiTreeForm class it writes a Spring REST controller named <Class>Controller
 * in the same package. javac calls init once, which supplies the Elements helper and the
 * processing environment that every generator later uses, and then calls process for each round.
 * process runs five collectors in a fixed order. Each collector reads the package name, the simple
 * name and, where needed, annotation values, and passes them to a builder that assembles the
 * source as a list of lines and hands it to write.
 */
package com.nortarix.commons.annotation;

import com.nortarix.commons.annotation.db.Table;
import com.nortarix.commons.annotation.db.TableField;
import com.nortarix.commons.annotation.ui.UiForm;
import com.nortarix.commons.annotation.ui.UiSelect;
import com.nortarix.commons.annotation.ui.UiTable;
import com.nortarix.commons.annotation.ui.UiTreeForm;
import com.nortarix.commons.utils.MyStringUtils;
import com.nortarix.commons.utils.UIUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 注解处理
 */
public class AnnotationProcessor extends AbstractProcessor {

    /**
     * Elements helper taken from the processing environment in init; the collectors use it to find
     * the package of each annotated class. It is null until init runs.
     */
    private Elements elementsUtils;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        // super.init stores processingEnv in the inherited field, and write reads the Filer and
        // Messager from it, so this call must come before anything else.
        super.init(processingEnv);
        this.elementsUtils=processingEnv.getElementUtils();
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        // Declaring the newest level the running compiler supports keeps javac from warning that
        // the processor targets an older source version.
        return SourceVersion.latestSupported();
    }

    /**
     * Table and the four UI annotations, so a round holding any one of them runs this processor.
     */
    @Override
    public Set<String> getSupportedAnnotationTypes() {
        Set<String> set = new HashSet<>();
        set.add(Table.class.getCanonicalName());
        set.add(UiTable.class.getCanonicalName());
        set.add(UiForm.class.getCanonicalName());
        set.add(UiSelect.class.getCanonicalName());
        set.add(UiTreeForm.class.getCanonicalName());
        return set;
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // The banners print on every call to process, so a build with several rounds shows them
        // more than once, even for rounds that generate nothing.
        System.out.println("====================================代码生成开始====================================");
        // Each generator writes one source file per annotated class. Table, Form and TreeForm all
        // write "<package>.<Class>Controller", so a class carrying more than one of these gets the
        // file from whichever runs first. The Filer rejects the second file with an IOException,
        // which write reports as a compile error.
        createEntitySqlCode(roundEnv);

        // getElementsAnnotatedWith returns only elements from this round's inputs, and the
        // generated Q classes and controllers carry none of the five annotations, so generated
        // files never trigger another generation.
        createTableUIControllerCode(roundEnv);
        createFormUIControllerCode(roundEnv);
        createSelectUIControllerCode(roundEnv);
        createTreeFormUIControllerCode(roundEnv);
        System.out.println("====================================代码生成结束====================================");
        // Returning false leaves the annotations unclaimed, so other processors that support them
        // still see them.
        return false;
    }

    /**
     * 创建实体类查询语句
     */
    private void createEntitySqlCode(RoundEnvironment roundEnv) {
        // Table is assumed to sit only on classes: the element is cast to TypeElement below, so
        // Table on any other kind of element would throw ClassCastException.
        for (Element element : roundEnv.getElementsAnnotatedWith(Table.class)) {
            //获取包名
            String packageName = elementsUtils.getPackageOf(element).asType().toString();
            //获取表名
            String tableName  =element.getAnnotation(Table.class).name();
            //获取类名
            String className = element.getSimpleName().toString();
            //是否继承树实体
            boolean isExtendsTree = ((TypeElement) element).getSuperclass().toString().equals("com.nortarix.core.base.BaseTreeEntity");
            // Only members carrying TableField become columns, in the order getEnclosedElements
            // returns them. A class with none still gets the common columns and, where it applies,
            // the tree columns.
            List<String> fieldNames = new ArrayList<>();
            for (Element enclosedElement : element.getEnclosedElements()) {
                TableField tableField = enclosedElement.getAnnotation(TableField.class);
                if (tableField != null) {
                    fieldNames.add(enclosedElement.getSimpleName().toString());
                }
            }
            // isExtendsTree is true only when the direct superclass prints exactly as
            // com.nortarix.core.base.BaseTreeEntity. A deeper subclass or a parameterized form
            // does not match and gets no tree columns.
            createEntitySql(packageName,className,tableName,fieldNames,isExtendsTree);
        }
    }

    /**
     * 生成表格控制器
     */
    private void createTableUIControllerCode(RoundEnvironment roundEnv) {
        // Only the package and simple name are passed on, because the generated controller reads
        // UiTable itself at run time.
        for (Element element : roundEnv.getElementsAnnotatedWith(UiTable.class)) {
            //获取包名
            String packageName = elementsUtils.getPackageOf(element).asType().toString();
            //获取类名
            String className = element.getSimpleName().toString();
            createTableUIController(packageName, className);
        }
    }

    /**
     * 生成表单控制器
     */
    private void createFormUIControllerCode(RoundEnvironment roundEnv) {
        // The UiForm instance is passed on because its hasQuery value decides whether the
        // controller gets a query endpoint.
        for (Element element : roundEnv.getElementsAnnotatedWith(UiForm.class)) {
            //获取包名
            String packageName = elementsUtils.getPackageOf(element).asType().toString();
            //获取类名
            String className = element.getSimpleName().toString();
            //获取UiForm注解
            UiForm uiForm = element.getAnnotation(UiForm.class);
            createFormUIController(packageName, className, uiForm);
        }
    }

    /**
     * 生成下拉框控制器
     */
    public void createSelectUIControllerCode(RoundEnvironment roundEnv) {
        // Nothing from UiSelect is read here; the generated controller only needs the class to be
        // bindable from request parameters and to have getOptions().
        for (Element element : roundEnv.getElementsAnnotatedWith(UiSelect.class)) {
            //获取包名
            String packageName = elementsUtils.getPackageOf(element).asType().toString();
            //获取类名
            String className = element.getSimpleName().toString();
            createSelectUIController(packageName, className);
        }
    }

    /**
     * 生成树形控制器
     */
    public void createTreeFormUIControllerCode(RoundEnvironment roundEnv) {
        // The output maps under the /ui/form/ prefix, the same one createFormUIController uses.
        for (Element element : roundEnv.getElementsAnnotatedWith(UiTreeForm.class)) {
            //获取包名
            String packageName = elementsUtils.getPackageOf(element).asType().toString();
            //获取类名
            String className = element.getSimpleName().toString();
            createTreeFormUIController(packageName, className);
        }
    }

    /**
     * 生成实体类对应的Q查询类
     */
    private void createEntitySql(String packageName,String className,String tableName,List<String> fieldNames,boolean isExtendsTree){
        // Example: class SysUser with Table name sys_user gives tableAlias sysUser, class and file
        // QSysUser, TABLE_NAME "sys_user", ID "sysUser.`id`", and a static instance sysUser built
        // with the alias "sysUser".
        System.out.println("生成SQL类:"+(packageName+".Q"+className));
        String tableAlias = lowerFirstCase(className);
        String qClassName="Q"+className;
        List<String> list = new ArrayList<>();
        list.add("package "+packageName+";");
        list.add("");
        list.add("import com.nortarix.core.db.vo.Table;");
        list.add("import com.nortarix.core.db.vo.TableField;");
        list.add("import org.apache.commons.lang3.StringUtils;");
        list.add("");
        list.add("public class "+qClassName+" extends Table");
        list.add("{");
        list.add("	/**");
        list.add("	 * 构造函数");
        list.add("	 */");
        list.add("	public "+qClassName+"(String tableAlias)");
        list.add("	{");
        list.add("		super(tableAlias);");
        list.add("	}");
        // The leading \n in this and later lines adds a blank line before each block, because
        // write joins the list with \n.
        list.add("\n	public "+qClassName+"(String tableName, String tableAlias)");
        list.add("	{");
        list.add("		super(tableName,tableAlias);");
        list.add("	}");
        list.add("\n	/**");
        list.add("	 * 表");
        list.add("	 */");
        // The static instance is named after the alias, so it gives callers a ready-made table
        // object whose alias matches the TABLE_ALIAS constant.
        list.add("	public static final  "+qClassName+" "+tableAlias+"= new "+qClassName+"(\""+tableAlias+"\");");
        list.add("\n	/**");
        list.add("	 * 表名");
        list.add("	 */");
        list.add("	public String getTableName()");
        list.add("	{");
        // The generated getTableName and getTableSql use tableName and tableAlias without
        // declaring them, so these must be accessible members inherited from
        // com.nortarix.core.db.vo.Table. A blank tableName falls back to the TABLE_NAME constant.
        list.add("		if(StringUtils.isNotBlank(tableName))");
        list.add("		{");
        list.add("			return tableName;");
        list.add("		}");
        list.add("		else");
        list.add("		{");
        list.add("			return TABLE_NAME;");
        list.add("		}");
        list.add("	}");
        list.add("\n	/**");
        list.add("	 * 表SQL");
        list.add("	 */");
        list.add("	public String getTableSql()");
        list.add("	{");
        list.add("		return getTableName() + \" \" + tableAlias;");
        list.add("	}");
        list.add("\n	/**");
        list.add("	 * 常量");
        list.add("	 */");
        // tableName and the field names are pasted into string literals as they stand, so they
        // must not contain quotes or backslashes.
        list.add("	public final static String TABLE_NAME = \""+tableName+"\"; //表名");
        list.add("	public final static String TABLE_ALIAS = \""+tableAlias+"\"; //表别名");
        list.add("	public final static String ID = \""+tableAlias+".`id`\";");
        list.add("	public final static String CREATE_BY = \""+tableAlias+".`createBy`\";");
        list.add("	public final static String CREATE_TIME = \""+tableAlias+".`createTime`\";");
        list.add("	public final static String UPDATE_BY = \""+tableAlias+".`updateBy`\";");
        list.add("	public final static String UPDATE_TIME = \""+tableAlias+".`updateTime`\";");
        list.add("	public final static String REMARK = \""+tableAlias+".`remark`\";");
        // Each TableField member gets a constant named by MyStringUtils.toUpperUnderscore whose
        // value is the alias-qualified, backquoted column; for example, field deptId in SysUser
        // gets the value sysUser.`deptId`.
        for(String fieldName:fieldNames){
            list.add("	public final static String " + MyStringUtils.toUpperUnderscore(fieldName) + " = \"" + tableAlias + ".`" + fieldName + "`\";");
        }
        // Tree columns come after the custom ones among the constants but before them among the
        // TableField members. The two lists also differ in content: tenantId and sort get members
        // but no constants.
        if(isExtendsTree){
            list.add("	public final static String ICON = \""+tableAlias+".`icon`\";");
            list.add("	public final static String CODE = \""+tableAlias+".`code`\";");
            list.add("	public final static String NAME = \""+tableAlias+".`name`\";");
            list.add("	public final static String PID = \""+tableAlias+".`pid`\";");
            list.add("	public final static String ID_PATH = \""+tableAlias+".`idPath`\";");
            list.add("	public final static String CODE_PATH = \""+tableAlias+".`codePath`\";");
            list.add("	public final static String NAME_PATH = \""+tableAlias+".`namePath`\";");
        }
        list.add("\n	/**");
        list.add("	 * 字段");
        list.add("	 */");
        list.add("	//公共字段");
        // Each member is built from getTableAlias() when an instance is created, so an instance
        // made with another alias qualifies its columns with that alias, while the static
        // constants always use the class-derived alias.
        list.add("	public TableField id = TableField.of(getTableAlias(),\"id\");");
        list.add("	public TableField tenantId = TableField.of(getTableAlias(),\"tenantId\");");
        list.add("	public TableField createBy = TableField.of(getTableAlias(),\"createBy\");");
        list.add("	public TableField createTime = TableField.of(getTableAlias(),\"createTime\");");
        list.add("	public TableField updateBy = TableField.of(getTableAlias(),\"updateBy\");");
        list.add("	public TableField updateTime = TableField.of(getTableAlias(),\"updateTime\");");
        list.add("	//自定义字段");
        if(isExtendsTree){
            list.add("	public TableField icon = TableField.of(getTableAlias(),\"icon\");");
            list.add("	public TableField code = TableField.of(getTableAlias(),\"code\");");
            list.add("	public TableField name = TableField.of(getTableAlias(),\"name\");");
            list.add("	public TableField sort = TableField.of(getTableAlias(),\"sort\");");
            list.add("	public TableField pid = TableField.of(getTableAlias(),\"pid\");");
            list.add("	public TableField idPath = TableField.of(getTableAlias(),\"idPath\");");
            list.add("	public TableField codePath = TableField.of(getTableAlias(),\"codePath\");");
            list.add("	public TableField namePath = TableField.of(getTableAlias(),\"namePath\");");
        }
        for(String fieldName:fieldNames){
            // The entity's field name is used unchanged as both the Java member name and the
            // column name.
            list.add("	public TableField "+fieldName+"= TableField.of(getTableAlias(),\""+fieldName+"\");");
        }
        list.add("}");
        // The file name is <package>.Q<Class>, matching the public class declared in the generated
        // source, which Java requires.
        write(packageName+".Q"+className,list);
    }

    /**
     * 生成表格控制器
     * @param packageName 包名
     * @param className 类名
     */
    private void createTableUIController(String packageName,String className){
        System.out.println("生成TableUIController:"+packageName+"."+className+"Controller");
        List<String> list = new ArrayList<>();
        list.add("package "+packageName+";");
        list.add("import com.nortarix.commons.annotation.ui.UiTable;");
        list.add("import com.nortarix.commons.utils.MapUtils;");
        list.add("import com.nortarix.commons.web.Result;");
        list.add("import com.nortarix.core.db.Pagination;");
        list.add("import com.nortarix.core.db.QuerySql;");
        list.add("import com.nortarix.core.db.vo.Where;");
        list.add("import com.nortarix.core.sys.param.DeleteParam;");
        list.add("import org.apache.commons.collections4.CollectionUtils;");
        list.add("import org.springframework.transaction.annotation.Transactional;");
        list.add("import org.springframework.validation.annotation.Validated;");
        list.add("import org.springframework.web.bind.annotation.*;");
        list.add("import java.util.HashMap;");
        list.add("import java.util.List;");
        list.add("");
        list.add("@RestController");
        // The URL segment after /ui/table/ comes from UIUtils.path, so the three generated
        // endpoints share one route and differ only by HTTP method.
        list.add("@RequestMapping(\"/ui/table/"+UIUtils.path(packageName,className)+"\")");
        list.add("public class "+className+"Controller");
        list.add("{");
        list.add("	@PostMapping");
        list.add("	public Pagination search(@RequestBody Pagination pagination)");
        list.add("	{");
        // search hands the request's Pagination to query together with the entity class; paging
        // and filtering happen inside that call.
        list.add("		return pagination.query("+className+".class);");
        list.add("	}");
        list.add("");
        list.add("	@GetMapping");
        list.add("	public Result query(long id)");
        list.add("	{");
        // query reads UiTable through reflection at run time, so UiTable must be kept at runtime
        // or getAnnotation returns null. The id condition is qualified by baseTableAlias and bound
        // as the named parameter :id.
        list.add("		UiTable uiTable = "+className+".class.getAnnotation(UiTable.class);");
        // The annotated class must offer a public no-arg constructor and a querySql method taking
        // a Map and returning QuerySql; an empty map is passed.
        list.add("		QuerySql querySql = new "+className+"().querySql(new HashMap<>());");
        list.add("		querySql.where(Where.of(uiTable.baseTableAlias()+\".id=:id\", MapUtils.newMap(\"id\",id)));");
        list.add("		return Result.success(querySql.query("+className+".class));");
        list.add("	}");
        list.add("");
        list.add("	@DeleteMapping");
        list.add("	@Transactional");
        list.add("	public Result delete(@RequestBody @Validated DeleteParam param)");
        list.add("	{");
        // lowerFirstCase supplies the local variable name, e.g. SysUser becomes sysUser; delete
        // then runs inside the generated @Transactional method.
        list.add("		"+className+" "+lowerFirstCase(className)+" = new "+className+"();");
        list.add("		"+lowerFirstCase(className)+".delete(param);");
        list.add("		return Result.success();");
        list.add("	}");
        list.add("}");
        write(packageName+"."+className+"Controller",list);
    }

    /**
     * 生成Form控制器
     */
    private void createFormUIController(String packageName,String className,UiForm uiForm){
        System.out.println("生成FormUIController:"+packageName+"."+className+"Controller");
        List<String> list = new ArrayList<>();
        list.add("package "+packageName+";");
        list.add("");
        list.add("import com.nortarix.commons.web.Result;");
        list.add("import lombok.RequiredArgsConstructor;");
        list.add("import lombok.extern.slf4j.Slf4j;");
        list.add("import org.springframework.transaction.annotation.Transactional;");
        list.add("import org.springframework.web.bind.annotation.*;");
        list.add("");
        list.add("@RestController");
        list.add("@RequiredArgsConstructor");
        list.add("@RequestMapping(\"/ui/form/"+UIUtils.path(packageName,className)+"\")");
        list.add("public class "+className+"Controller");
        list.add("{");
        // The GET query endpoint exists only when hasQuery is true, while the save endpoint below
        // is always generated.
        if(uiForm.hasQuery()){
            list.add("	/**");
            list.add("	 * 查询");
            list.add("	 */");
            list.add("	@GetMapping");
            list.add("	public Result query(long id)");
            list.add("	{");
            list.add("		"+className+" "+lowerFirstCase(className)+" = new "+className+"();");
            list.add("		return Result.success("+lowerFirstCase(className)+".query(id));");
            list.add("	}");
            list.add("");
        }
        list.add("	/**");
        list.add("	 * 保存");
        list.add("	 */");
        list.add("	@Transactional");
        list.add("	@PostMapping");
        // save binds the JSON body to a new entity and calls the entity's own save() inside a
        // transaction.
        list.add("	public Result save(@RequestBody "+className+" "+lowerFirstCase(className)+")");
        list.add("	{");
        list.add("		"+lowerFirstCase(className)+".save();");
        list.add("		return Result.success();");
        list.add("	}");
        list.add("}");
        write(packageName+"."+className+"Controller",list);
    }

    /**
     * 生成Select控制器
     */
    private void createSelectUIController(String packageName,String className){
        System.out.println("生成SelectUIController:"+packageName+"."+className+"Controller");
        List<String> list = new ArrayList<>();
        list.add("package "+packageName+";");
        list.add("import com.nortarix.commons.web.Result;");
        list.add("import org.springframework.web.bind.annotation.GetMapping;");
        list.add("import org.springframework.web.bind.annotation.RequestMapping;");
        list.add("import org.springframework.web.bind.annotation.RestController;");
        list.add("");
        list.add("@RestController");
        list.add("@RequestMapping(\"/ui/select/"+UIUtils.path(packageName,className)+"\")");
        list.add("public class "+className+"Controller");
        list.add("{");
        list.add("	@GetMapping");
        // The parameter has no binding annotation, so Spring fills the entity from request
        // parameters before getOptions is called on it.
        list.add("	public Result options("+className+" "+lowerFirstCase(className)+")");
        list.add("	{");
        list.add("		return Result.success("+lowerFirstCase(className)+".getOptions());");
        list.add("	}");
        list.add("}");
        write(packageName+"."+className+"Controller",list);
    }

    /**
     * 生成TreeFrom控制器
     */
    private void createTreeFormUIController(String packageName,String className){
        System.out.println("生成TreeFromUIController:"+packageName+"."+className+"Controller");
        List<String> list = new ArrayList<>();
        list.add("package "+packageName+";");
        list.add("");
        list.add("import com.nortarix.commons.utils.SpringUtils;");
        list.add("import com.nortarix.commons.web.Result;");
        list.add("import org.springframework.jdbc.core.JdbcTemplate;");
        list.add("import org.springframework.transaction.annotation.Transactional;");
        list.add("import org.springframework.validation.annotation.Validated;");
        list.add("import org.springframework.web.bind.annotation.*;");
        list.add("");
        list.add("@RestController");
        list.add("@RequestMapping(\"/ui/form/"+UIUtils.path(packageName,className)+"\")");
        list.add("public class "+className+"Controller");
        list.add("{");
        // A single entity is created along with the controller and shared by options, query,
        // delete and updatePath. Only save works on a fresh object taken from the request body.
        list.add("	"+className+" "+lowerFirstCase(className)+" = new "+className+"();");
        list.add("");
        list.add("	@GetMapping(\"/options\")");
        list.add("	public Result options()");
        list.add("	{");
        list.add("		return Result.success("+lowerFirstCase(className)+".getOptions());");
        list.add("	}");
        list.add("");
        list.add("	@GetMapping");
        list.add("	public Result query(long id)");
        list.add("	{");
        list.add("		return Result.success("+lowerFirstCase(className)+".query(id));");
        list.add("	}");
        list.add("");
        list.add("	@Transactional");
        list.add("	@PostMapping");
        // The body is validated with @Validated before save() runs, unlike the save in the plain
        // form controller.
        list.add("	public Result save(@RequestBody @Validated "+className+" payload)");
        list.add("	{");
        list.add("		payload.save();");
        list.add("		return Result.success();");
        list.add("	}");
        list.add("");
        list.add("	@Transactional");
        list.add("	@DeleteMapping");
        list.add("	public Result delete(long id)");
        list.add("	{");
        list.add("		"+lowerFirstCase(className)+".delete(id);");
        list.add("		return Result.success();");
        list.add("	}");
        list.add("");
        list.add("	@Transactional");
        list.add("	@GetMapping(\"/updatePath\")");
        list.add("	public Result updatePath()");
        list.add("	{");
        // updatePath fetches the JdbcTemplate bean through SpringUtils and passes it with four
        // null arguments to updateChildrenPath on the shared entity.
        list.add("		"+lowerFirstCase(className)+".updateChildrenPath(SpringUtils.getBean(JdbcTemplate.class),null,null,null,null);");
        list.add("		return Result.success();");
        list.add("	}");
        list.add("");
        list.add("}");
        write(packageName+"."+className+"Controller",list);
    }

    /**
     * Adding 32 maps an uppercase ASCII first letter to its lowercase, e.g. 'S' (83) becomes 's'
     * (115). Any other first character is shifted by 32 too, and an empty string throws
     * ArrayIndexOutOfBoundsException at chars[0].
     */
    private String lowerFirstCase(String str) {
        char[] chars = str.toCharArray();
        chars[0] += 32;
        return String.valueOf(chars);
    }

    /**
     * fileName is the fully qualified class name that the Filer expects. Each name may be created
     * only once per compilation; a second one is reported as a compile error.
     */
    private void write(String fileName,List<String> content){
        try {
            JavaFileObject source = processingEnv.getFiler().createSourceFile(fileName);
            Writer writer = source.openWriter();
            // The lines are joined with \n and no trailing newline is added.
            writer.write(StringUtils.join(content,"\n"));
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // Only the exception message goes to the Messager. An ERROR diagnostic makes the
            // compilation fail, but the remaining generators still run for this round.
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, e.getMessage());
        }
    }
}
