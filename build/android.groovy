// Run by gmavenplus in generate-sources: puts what an Android build would into this plain Maven one.
// 1. Copies src/main/java and each stubs/<name>/ folder into the source root.
// 2. Unpacks each AAR once; its classes go to target/classes (test AARs to target/test-classes).
// 3. Runs aapt once over src/main/res and every AAR's res: R classes into the source root and
//    target/resources.apk for Robolectric, all with the same ids.
import java.nio.file.*
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def src = new File(project.build.sourceDirectory)

src.deleteDir()
src.mkdirs()
def roots = [new File(base, 'src/main/java')]
new File(base, 'stubs').listFiles()?.findAll { it.directory }?.each { roots << it }
roots.each { root ->
    def rootPath = root.toPath()
    root.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = rootPath.relativize(f.toPath())
        def isSource = f.name.endsWith('.java') || f.name.endsWith('.kt')
        def dest = isSource ? new File(src, rel.toString()) : new File(project.build.outputDirectory, rel.toString())
        dest.parentFile.mkdirs()
        Files.copy(f.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING)
    }
}

def unzip = { File zip, File dir, Closure<Boolean> want ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().findAll { !it.directory && want(it.name) }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { os -> os << z.getInputStream(e) }
        }
    }
}

def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        unzip(a.file, dir) { true }
        // aapt v1 does not know <id name="x"/>
        if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileRecurse(groovy.io.FileType.FILES) { f ->
            if (f.name.endsWith('.xml')) {
                def text = f.text
                def fixed = text.replaceAll(/<id name=/, '<item type="id" name=')
                if (fixed != text) f.text = fixed
            }
        }
    }
    def out = new File(a.scope == 'test' ? project.build.testOutputDirectory : project.build.outputDirectory)
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.exists() }.each { jar -> unzip(jar, out) { it.endsWith('.class') } }
    def res = new File(dir, 'res')
    if (res.exists() && res.list().length > 0) {
        resDirs << res
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

def aapt = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
            '-M', new File(base, 'src/main/AndroidManifest.xml').path,
            '-I', project.properties['framework.res'],
            '-J', src.path,
            '-F', new File(target, 'resources.apk').path]
def ownRes = new File(base, 'src/main/res')
if (ownRes.exists()) aapt += ['-S', ownRes.path]
resDirs.each { aapt += ['-S', it.path] }
def extra = (packages + project.properties['sdk.rPackages'].split(',')*.trim()).findAll { it }.unique()
if (extra) aapt += ['--extra-packages', extra.join(':')]
def proc = aapt.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException('aapt failed:\n' + err)
