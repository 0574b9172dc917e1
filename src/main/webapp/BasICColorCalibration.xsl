<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/">
    <html>
      <head><title>Calibration report</title></head>
      <body>
        <h1>Calibration report</h1>
        <table border="1">
          <xsl:for-each select="//*[not(*)]">
            <tr>
              <td><xsl:for-each select="ancestor::*"><xsl:value-of select="name()"/>/</xsl:for-each><xsl:value-of select="name()"/></td>
              <td><xsl:for-each select="@*"><xsl:value-of select="name()"/>=<xsl:value-of select="."/><xsl:text> </xsl:text></xsl:for-each><xsl:value-of select="."/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
