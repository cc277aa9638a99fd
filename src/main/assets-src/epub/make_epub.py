"""Builds a small EPUB 2 file from a plain-text book source.

Usage (from the repository root):
  python3 src/main/assets-src/epub/make_epub.py SOURCE.txt OUTPUT.epub

The source starts with "key: value" header lines (id, title, author, language), then chapters:
a line "# Title" opens a chapter, each other non-empty line is a paragraph. Chapter n is stored
as OEBPS/Text/chapter<n>.html (n from 1). The zip is written with fixed times, so a rebuild of
an unchanged source gives the same bytes.
"""
import sys
import zipfile
from xml.sax.saxutils import escape


def parse(path):
    head, chapters = {}, []
    for line in open(path, encoding="utf-8"):
        line = line.strip()
        if not line:
            continue
        if line.startswith("# "):
            chapters.append((line[2:].strip(), []))
        elif chapters:
            chapters[-1][1].append(line)
        else:
            key, value = line.split(":", 1)
            head[key.strip()] = value.strip()
    return head, chapters


def build(src, out):
    head, chapters = parse(src)
    lang = head.get("language", "zh")
    files = [("mimetype", "application/epub+zip"),
             ("META-INF/container.xml",
              '<?xml version="1.0" encoding="UTF-8"?>\n'
              '<container version="1.0" xmlns="urn:oasis:names:tc:opendocument:xmlns:container">\n'
              '  <rootfiles><rootfile full-path="OEBPS/content.opf" media-type="application/oebps-package+xml"/></rootfiles>\n'
              '</container>\n')]
    items, refs, points = [], [], []
    for n, (title, paragraphs) in enumerate(chapters, 1):
        name = "chapter%d" % n
        body = "".join("<p>%s</p>\n" % escape(p) for p in paragraphs)
        files.append(("OEBPS/Text/%s.html" % name,
                      '<?xml version="1.0" encoding="UTF-8"?>\n'
                      '<html xmlns="http://www.w3.org/1999/xhtml"><head><title>%s</title></head>\n'
                      '<body>\n<h1>%s</h1>\n%s</body></html>\n' % (escape(title), escape(title), body)))
        items.append('    <item id="%s" href="Text/%s.html" media-type="application/xhtml+xml"/>\n' % (name, name))
        refs.append('    <itemref idref="%s"/>\n' % name)
        points.append('    <navPoint id="%s" playOrder="%d"><navLabel><text>%s</text></navLabel>'
                      '<content src="Text/%s.html"/></navPoint>\n' % (name, n, escape(title), name))
    meta = (escape(head["title"]), escape(head["author"]), escape(head["id"]))
    files.append(("OEBPS/content.opf",
                  '<?xml version="1.0" encoding="UTF-8"?>\n'
                  '<package xmlns="http://www.idpf.org/2007/opf" version="2.0" unique-identifier="bookid">\n'
                  '  <metadata xmlns:dc="http://purl.org/dc/elements/1.1/">\n'
                  '    <dc:title>%s</dc:title>\n    <dc:creator>%s</dc:creator>\n'
                  '    <dc:identifier id="bookid">%s</dc:identifier>\n    <dc:language>%s</dc:language>\n'
                  '  </metadata>\n  <manifest>\n'
                  '    <item id="ncx" href="toc.ncx" media-type="application/x-dtbncx+xml"/>\n%s'
                  '  </manifest>\n  <spine toc="ncx">\n%s  </spine>\n</package>\n'
                  % (meta + (lang, "".join(items), "".join(refs)))))
    files.append(("OEBPS/toc.ncx",
                  '<?xml version="1.0" encoding="UTF-8"?>\n'
                  '<ncx xmlns="http://www.daisy.org/z3986/2005/ncx/" version="2005-1">\n'
                  '  <head><meta name="dtb:uid" content="%s"/></head>\n'
                  '  <docTitle><text>%s</text></docTitle>\n  <navMap>\n%s  </navMap>\n</ncx>\n'
                  % (meta[2], meta[0], "".join(points))))
    with zipfile.ZipFile(out, "w") as z:
        for name, text in files:
            info = zipfile.ZipInfo(name, (2013, 10, 22, 0, 0, 0))
            info.compress_type = zipfile.ZIP_STORED if name == "mimetype" else zipfile.ZIP_DEFLATED
            z.writestr(info, text.encode("utf-8"))


if __name__ == "__main__":
    build(sys.argv[1], sys.argv[2])
