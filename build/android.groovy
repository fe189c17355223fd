// Build step run by gmavenplus in generate-sources (see pom.xml):
// 1. each AAR dependency is unpacked under target/aars and its classes.jar (with libs/*.jar) put on the class paths;
// 2. library resources are patched for aapt v1 and API 29's framework-res.apk;
// 3. aapt compiles the manifest, the app's res, every library's res and the merged assets into one resource apk
//    and writes R for the app, for each library package and for com.umeng.umzid;
// 4. Robolectric is told where the manifest, resource apk and assets are (test_config.properties).
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def target = new File(project.build.directory)
def frameworkRes = project.properties['framework.res']
def aarRoot = new File(target, 'aars')
def genDir = new File(target, 'generated-sources/r')
def assetsOut = new File(target, 'merged-assets')
def resourceApk = new File(target, 'resources.ap_')
new File(target, 'tmp').mkdirs()

def run = { List<String> cmd ->
    def p = cmd.execute()
    def out = new StringBuilder(), err = new StringBuilder()
    p.waitForProcessOutput(out, err)
    if (p.exitValue() != 0) {
        throw new IllegalStateException("${cmd[0..1].join(' ')} failed:\n$out\n$err")
    }
    out.toString()
}

// Framework attributes that API 29's framework-res.apk knows.
def frameworkAttrs = [] as Set
run(['aapt', 'dump', 'resources', frameworkRes]).eachLine { line ->
    def m = line =~ /android:attr\/(\w+)/
    if (m.find()) frameworkAttrs << m.group(1)
}

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { ZipEntry e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}

// Libraries published against the old support library (SmartRefreshLayout) get their classes pointed at
// AndroidX, as Gradle's jetifier would do. Classes that only serve the old design library, which the app
// doesn't have, are left out: the library calls them inside a catch-all, as a device without it would.
def support = [
        'android/support/annotation/'                 : 'androidx/annotation/',
        'android/support/v4/content/'                 : 'androidx/core/content/',
        'android/support/v4/view/ViewPager'           : 'androidx/viewpager/widget/ViewPager',
        'android/support/v4/view/'                    : 'androidx/core/view/',
        'android/support/v4/widget/NestedScrollView'  : 'androidx/core/widget/NestedScrollView',
        'android/support/v7/widget/RecyclerView'      : 'androidx/recyclerview/widget/RecyclerView',
]
def jetifier = new Remapper() {
    @Override
    String map(String name) {
        def hit = support.find { name.startsWith(it.key) }
        hit ? hit.value + name.substring(hit.key.length()) : name
    }
}
def jetify = { byte[] bytes ->
    def writer = new ClassWriter(0)
    new ClassReader(bytes).accept(new ClassRemapper(writer, jetifier), 0)
    writer.toByteArray()
}

def mergeJars = { List<File> jars, File out ->
    def seen = [] as Set
    new ZipOutputStream(new FileOutputStream(out)).withCloseable { zo ->
        jars.each { jar ->
            new ZipFile(jar).withCloseable { z ->
                z.entries().each { ZipEntry e ->
                    if (e.directory || !seen.add(e.name)) return
                    def bytes = z.getInputStream(e).bytes
                    if (e.name.endsWith('.class') && new String(bytes, 'ISO-8859-1').contains('android/support/design/')) return
                    zo.putNextEntry(new ZipEntry(e.name))
                    zo.write(e.name.endsWith('.class') ? jetify(bytes) : bytes)
                    zo.closeEntry()
                }
            }
        }
    }
}

def unknownAttr = { String name -> !frameworkAttrs.contains(name) }

// aapt v1 reads `<item type="id">`, not `<id>`; attributes newer than API 29 are dropped or made local.
def patchRes = { File res ->
    res.eachDir { dir ->
        def v = dir.name =~ /-v(\d+)/
        if (v.find() && (v.group(1) as int) > 29) { dir.deleteDir(); return }
        dir.eachFileMatch(~/.*\.xml/) { File f ->
            def text = f.getText('UTF-8')
            def orig = text
            if (dir.name.startsWith('values')) {
                text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                text = text.replaceAll(/<id name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                text = text.replaceAll(/(?s)<item name="android:(\w+)"[^>]*>.*?<\/item>/) { all, n -> unknownAttr(n) ? '' : all }
                text = text.replaceAll(/<item name="android:(\w+)"[^>]*\/>/) { all, n -> unknownAttr(n) ? '' : all }
                text = text.replaceAll(/<attr (format="[^"]*" )?name="android:(\w+)"/) { all, fmt, n ->
                    unknownAttr(n) ? "<attr ${fmt ?: 'format="reference" '}name=\"android_$n\"" : all
                }
            } else {
                text = text.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, n -> unknownAttr(n) ? '' : all }
            }
            if (text != orig) f.write(text, 'UTF-8')
        }
    }
}

def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
def resDirs = []
def packages = ['com.umeng.umzid'] as LinkedHashSet
def assetDirs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.version}")
    def jar = new File(dir, 'merged-classes.jar')
    if (!jar.exists() || jar.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        unzip(a.file, dir)
        def jars = []
        if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
        def libs = new File(dir, 'libs')
        if (libs.exists()) libs.eachFileMatch(~/.*\.jar/) { jars << it }
        mergeJars(jars, jar)
        if (new File(dir, 'res').exists()) patchRes(new File(dir, 'res'))
    }
    a.file = jar
    a.artifactHandler = handler
    def res = new File(dir, 'res')
    if (res.exists() && res.list().length > 0) resDirs << res
    def rtxt = new File(dir, 'R.txt')
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists() && (!rtxt.exists() || rtxt.length() > 0)) {
        packages << (manifest.text =~ /package="([^"]+)"/)[0][1]
    }
    def assets = new File(dir, 'assets')
    if (assets.exists()) assetDirs << assets
}

// Libraries' assets first, the app's last, so the app's win.
assetsOut.deleteDir()
assetsOut.mkdirs()
(assetDirs + [new File(base, 'src/main/assets')]).findAll { it.exists() }.each { from ->
    from.eachFileRecurse { f ->
        if (f.file) {
            def to = new File(assetsOut, from.toPath().relativize(f.toPath()).toString())
            to.parentFile.mkdirs()
            to.bytes = f.bytes
        }
    }
}

genDir.deleteDir()
genDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', frameworkRes, '-A', assetsOut.path, '-J', genDir.path, '-F', resourceApk.path,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
packages.remove('com.xy.calendar.weeks')
cmd += ['--extra-packages', packages.join(':')]
run(cmd)
project.addCompileSourceRoot(genDir.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_merged_assets=${assetsOut.path}
android_resource_apk=${resourceApk.path}
android_custom_package=com.xy.calendar.weeks
"""
