<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a replication XML log (replicationLog: entry elements, then a summary) into an HTML page.
     Installed in 007_procreplication/target/classes, where the node's CommonJavaLibDir points. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/replicationLog">
    <html>
      <head><title>Replication log</title></head>
      <body>
        <h1>Replication log</h1>
        <p>Started <xsl:value-of select="@started"/>, ended <xsl:value-of select="summary/@ended"/>.</p>
        <table border="1">
          <tr><th>Time</th><th>Level</th><th>Message</th></tr>
          <xsl:for-each select="entry">
            <tr><td><xsl:value-of select="@time"/></td><td><xsl:value-of select="@level"/></td><td><xsl:value-of select="."/></td></tr>
          </xsl:for-each>
        </table>
        <xsl:for-each select="summary[@added]">
          <p>Objects added: <xsl:value-of select="@added"/>, updated: <xsl:value-of select="@updated"/>,
            failed: <xsl:value-of select="@failed"/>; files copied: <xsl:value-of select="@files"/>.</p>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
