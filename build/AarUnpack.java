import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper (run by antrun): Maven resolves AARs but puts none on a class path.
 * Args: classesDir resDir propsFile aar1:aar2:... Copies each AAR's classes.jar and libs/*.jar into
 * classesDir; with resDir != "-" also extracts res/ to resDir/NAME and writes propsFile with
 * aar.res.args (-S per AAR) and aar.packages (packages of the AARs with res/, colon list) for aapt.
 * Skips the work when the AAR list is unchanged since the last run.
 */
public class AarUnpack {
	public static void main(String[] a) throws IOException {
		File classes = new File(a[0]), props = new File(a[2]);
		boolean res = !a[1].equals("-");
		String list = a.length > 3 ? a[3] : "";
		File stamp = new File(props.getPath() + ".list");
		if (stamp.exists() && props.exists() && new String(Files.readAllBytes(stamp.toPath()), "UTF-8").equals(list)) return;
		StringBuilder sArgs = new StringBuilder();
		Set<String> pkgs = new TreeSet<>();
		int n = 0;
		for (String p : list.split(File.pathSeparator)) {
			if (p.isEmpty()) continue;
			File aar = new File(p);
			String name = aar.getName().replaceAll("\\.aar$", "");
			File resOut = new File(a[1], name);
			boolean hasRes = false;
			String pkg = null;
			try (ZipFile z = new ZipFile(aar)) {
				for (Enumeration<? extends ZipEntry> en = z.entries(); en.hasMoreElements();) {
					ZipEntry e = en.nextElement();
					String en1 = e.getName();
					if (e.isDirectory()) continue;
					if (en1.equals("classes.jar") || en1.startsWith("libs/") && en1.endsWith(".jar")) {
						n += unjar(z.getInputStream(e), classes);
					} else if (res && en1.startsWith("res/")) {
						copy(z.getInputStream(e), new File(resOut, en1.substring(4)));
						hasRes = true;
					} else if (res && en1.equals("AndroidManifest.xml")) {
						Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(z.getInputStream(e).readAllBytes(), "UTF-8"));
						if (m.find()) pkg = m.group(1);
					}
				}
			}
			if (hasRes) sArgs.append(" -S \"").append(resOut.getPath()).append('"');
			if (hasRes && pkg != null) pkgs.add(pkg);
		}
		if (res) {
			Properties pr = new Properties();
			pr.setProperty("aar.res.args", sArgs.toString().trim());
			pr.setProperty("aar.packages", String.join(":", pkgs));
			props.getParentFile().mkdirs();
			try (OutputStream o = new FileOutputStream(props)) { pr.store(o, "AarUnpack"); }
		} else {
			props.getParentFile().mkdirs();
			props.createNewFile();
		}
		Files.write(stamp.toPath(), list.getBytes("UTF-8"));
		System.out.println("AarUnpack: " + n + " files -> " + classes);
	}

	static int unjar(InputStream in, File out) throws IOException {
		int n = 0;
		ZipInputStream z = new ZipInputStream(in);
		for (ZipEntry e; (e = z.getNextEntry()) != null;) {
			String nm = e.getName();
			if (e.isDirectory() || nm.equals("META-INF/MANIFEST.MF") || nm.endsWith("module-info.class") || nm.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
			copy(z, new File(out, nm));
			n++;
		}
		return n;
	}

	static void copy(InputStream in, File f) throws IOException {
		f.getParentFile().mkdirs();
		Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
