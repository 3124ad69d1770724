<?xml version="1.0" encoding="UTF-8"?>
<!-- Results as plain text for the press: per event its name, then one line per diver. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="UTF-8"/>

	<xsl:template match="/">
		<xsl:for-each select="report/results/event">
			<xsl:if test="position() &gt; 1"><xsl:text>&#10;</xsl:text></xsl:if>
			<xsl:value-of select="event-name"/>
			<xsl:text>&#10;</xsl:text>
			<xsl:for-each select="results/diver">
				<xsl:value-of select="rank"/>
				<xsl:text>. </xsl:text>
				<xsl:value-of select="name"/>
				<xsl:if test="string(team)">
					<xsl:text>, </xsl:text>
					<xsl:value-of select="team"/>
				</xsl:if>
				<xsl:text> </xsl:text>
				<xsl:value-of select="result"/>
				<xsl:text>&#10;</xsl:text>
			</xsl:for-each>
		</xsl:for-each>
	</xsl:template>
</xsl:stylesheet>
