/*
 * Prepares Android resources for a plain JVM build. main reads the two AAR lists, unpacks each AAR
 * and copies its jars' classes into the main or test class output, then patches and collects each
 * main AAR's res directory. It runs aapt once over the app's res and assets plus every collected
 * res directory. aapt's merged R.txt becomes a lookup keyed by type and name, and writeR uses it
 * to give each library package an R class with only that library's symbols but the final merged
 * values. The steps must run in order: unpack and fixResources before aapt, aapt before writeR,
 * and the test properties file last.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper (run by exec-maven-plugin in generate-sources): Maven puts no AAR on a class path,
 * so this unpacks each AAR that dependency:build-classpath listed, copies its classes into
 * target/classes (test-only AARs into target/test-classes), runs aapt over src/main/res and the
 * AARs' res, writes the R classes, and writes Robolectric's test_config.properties.
 * Arguments: the project's base directory, framework-res.apk, the build directory.
 */
public class AarResources {
	/**
	 * AAR packages equal to this one are skipped when collecting rTxt, and the same value is
	 * written as android_custom_package in the test config.
	 */
	static final String APP_PACKAGE = "com.alnofen.massage";
	/**
	 * Passed to aapt's --extra-packages, so aapt also writes an R class for this package into the
	 * generated-sources tree alongside the app's own.
	 */
	static final String EXTRA_PACKAGES = "com.ue.asf";

	public static void main(String[] args) throws Exception {
		Path base = Paths.get(args[0]).toAbsolutePath();
		Path target = Paths.get(args[2]).toAbsolutePath();
		// Each list file holds AAR paths joined by the platform path separator; a missing file
		// yields an empty list.
		List<String> main = readList(target.resolve("aars-main.txt"));
		List<String> test = new ArrayList<>(readList(target.resolve("aars-test.txt")));
		// An AAR on both lists is handled only as main, so its classes go to classes and are not
		// copied again into test-classes.
		test.removeAll(main);
		Files.createDirectories(target.resolve("tmp"));

		List<Path> resDirs = new ArrayList<>();
		// Keyed by package: if two AARs declare the same package, the later R.txt replaces the
		// earlier one but keeps the first insertion position.
		Map<String, Path> rTxt = new LinkedHashMap<>();
		for (String aar : main) {
			Path dir = unpack(Paths.get(aar), target.resolve("aar"), target.resolve("classes"));
			Path res = dir.resolve("res");
			// An AAR without a res directory adds nothing to aapt's -S list.
			if (Files.isDirectory(res)) {
				fixResources(res);
				resDirs.add(res);
			}
			String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
			// A package is collected only when the manifest declares one, the AAR ships an R.txt,
			// and it differs from the app's own package.
			if (pkg != null && Files.exists(dir.resolve("R.txt")) && !pkg.equals(APP_PACKAGE))
				rTxt.put(pkg, dir.resolve("R.txt"));
		}
		// Test-only AARs contribute classes only; their resources and R.txt are never read.
		for (String aar : test)
			unpack(Paths.get(aar), target.resolve("aar"), target.resolve("test-classes"));

		Path gen = target.resolve("generated-sources/r");
		Path symbols = target.resolve("aapt");
		Files.createDirectories(gen);
		Files.createDirectories(symbols);
		Path apk = target.resolve("resources.ap_");
		Path manifest = base.resolve("src/main/AndroidManifest.xml");
		// -m makes aapt create package directories under -J, --auto-add-overlay lets a later -S
		// directory add resources that earlier ones lack, and -I points at the framework-res.apk
		// given as args[1]. The app's res is added first so it comes ahead of the AARs in the -S
		// order.
		List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
				"--no-version-vectors", "-M", manifest.toString(), "-I", args[1]));
		Path appRes = base.resolve("src/main/res");
		if (Files.isDirectory(appRes))
			cmd.addAll(List.of("-S", appRes.toString()));
		for (Path r : resDirs)
			cmd.addAll(List.of("-S", r.toString()));
		Path assets = base.resolve("src/main/assets");
		if (Files.isDirectory(assets))
			cmd.addAll(List.of("-A", assets.toString()));
		cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(),
				"--extra-packages", EXTRA_PACKAGES, "-F", apk.toString()));
		// inheritIO sends aapt's output to this console; a non-zero exit aborts before any R class
		// is written.
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		if (p.waitFor() != 0)
			throw new IllegalStateException("aapt failed");

		// Maps "type name" to the whole R.txt line, so a line starting "int string app_name" is
		// stored under "string app_name". The split limit of 4 keeps the value, including a
		// styleable array's braced list, in one field. Every line needs at least three
		// space-separated fields.
		Map<String, String> finalSymbols = new HashMap<>();
		for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
			String[] f = line.split(" ", 4);
			finalSymbols.put(f[1] + " " + f[2], line);
		}
		// Runs after aapt so each library symbol gets the value assigned in this merged build, not
		// the value in the AAR's own R.txt.
		for (Map.Entry<String, Path> e : rTxt.entrySet())
			writeR(e.getKey(), e.getValue(), finalSymbols, gen);

		// Placing the file under test-classes at com/android/tools puts it on the test class path,
		// where Robolectric reads it.
		Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
		Files.createDirectories(config.getParent());
		Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
				+ "\nandroid_custom_package=" + APP_PACKAGE + "\n");
	}

	static List<String> readList(Path file) throws IOException {
		if (!Files.exists(file))
			return List.of();
		List<String> out = new ArrayList<>();
		// trim drops a trailing newline, and blank pieces left by doubled separators are skipped.
		for (String s : Files.readString(file).trim().split(File.pathSeparator))
			if (!s.isBlank())
				out.add(s.trim());
		return out;
	}

	/** Unzips the AAR once and copies its classes.jar and libs/*.jar contents into classes. */
	static Path unpack(Path aar, Path into, Path classes) throws IOException {
		// The unpack directory is named after the AAR file minus its .aar extension, so two AARs
		// with the same file name share one directory.
		String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
		Path dir = into.resolve(name);
		// The .done marker is created only after a complete unzip, so an interrupted run unzips
		// again next time, while later runs reuse the directory.
		if (!Files.exists(dir.resolve(".done"))) {
			unzip(Files.newInputStream(aar), dir);
			Files.createFile(dir.resolve(".done"));
		}
		List<Path> jars = new ArrayList<>();
		if (Files.exists(dir.resolve("classes.jar")))
			jars.add(dir.resolve("classes.jar"));
		if (Files.isDirectory(dir.resolve("libs")))
			try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
				libs.forEach(jars::add);
			}
		// Jars are extracted on every call with existing files replaced; if several jars hold the
		// same class, the last one extracted wins.
		for (Path jar : jars)
			unzip(Files.newInputStream(jar), classes);
		return dir;
	}

	static void unzip(InputStream in, Path dir) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				// Directory entries are skipped because createDirectories makes the parents as
				// files arrive; META-INF, jni and prefab content never reaches the output.
				if (e.isDirectory() || e.getName().startsWith("META-INF/") || e.getName().startsWith("jni/")
						|| e.getName().startsWith("prefab/"))
					continue;
				Path out = dir.resolve(e.getName()).normalize();
				Files.createDirectories(out.getParent());
				// Files.copy reads only the current entry's bytes from the zip stream, and
				// REPLACE_EXISTING lets repeat runs overwrite earlier output.
				Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static String manifestPackage(Path manifest) throws IOException {
		if (!Files.exists(manifest))
			return null;
		// A regex finds the first package attribute in the raw text instead of parsing the XML;
		// the method returns null when there is none.
		Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
		return m.find() ? m.group(1) : null;
	}

	/** Small fixes that aapt v1 needs in newer AARs' resources. */
	static void fixResources(Path res) throws IOException {
		// TreeSet keeps the ids sorted and free of duplicates, so the generated file is the same
		// between runs.
		Set<String> refs = new TreeSet<>();
		Pattern ref = Pattern.compile("\"@id/([A-Za-z0-9_]+)\"");
		List<Path> files;
		try (var walk = Files.walk(res)) {
			files = walk.filter(f -> f.toString().endsWith(".xml")).toList();
		}
		for (Path f : files) {
			String s = Files.readString(f);
			// Turns <id name="x"/> into <item type="id" name="x"/>, and removes format from
			// android: attr declarations whether it comes after or before the name.
			String t = s.replaceAll("<id name=(\"[^\"]*\")\\s*/>", "<item type=\"id\" name=$1/>")
					.replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
					.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
			// A file is written back only when one of the rewrites changed it.
			if (!t.equals(s))
				Files.writeString(f, t);
			// Collects every quoted @id/ reference; for example, android:layout_below="@id/title"
			// adds title.
			for (Matcher m = ref.matcher(t); m.find();)
				refs.add(m.group(1));
		}
		// Declares every referenced id in values/zz_referenced_ids.xml so that @id/ references
		// without a matching @+id/ still resolve; an empty set still writes an empty resources
		// element.
		StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String id : refs)
			ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
		Files.createDirectories(res.resolve("values"));
		Files.writeString(res.resolve("values/zz_referenced_ids.xml"), ids.append("</resources>\n"));
	}

	/** Writes an AAR package's R with its own symbols, valued as in the final symbols file. */
	static void writeR(String pkg, Path rTxt, Map<String, String> finalSymbols, Path gen) throws IOException {
		// TreeMap orders the nested classes by resource type name.
		Map<String, StringBuilder> types = new TreeMap<>();
		for (String line : Files.readAllLines(rTxt)) {
			String[] f = line.split(" ", 4);
			// Lines with fewer than four fields are skipped.
			if (f.length < 4)
				continue;
			// Symbols missing from the final table are dropped, so the library's R holds only
			// entries that aapt kept.
			String fin = finalSymbols.get(f[1] + " " + f[2]);
			if (fin == null)
				continue;
			String[] v = fin.split(" ", 4);
			// Takes the Java type and value from the final line, so "int string app_name V" in the
			// final table becomes "public static int app_name = V;".
			types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static ")
					.append(v[0]).append(' ').append(v[2]).append(" = ").append(v[3]).append(";\n");
		}
		StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
		for (Map.Entry<String, StringBuilder> t : types.entrySet())
			src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue())
					.append("  }\n");
		// The output path follows the package, for example com.ue.asf goes to
		// gen/com/ue/asf/R.java, and any existing file there is overwritten.
		Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
		Files.createDirectories(out.getParent());
		Files.writeString(out, src.append("}\n"));
	}
}
