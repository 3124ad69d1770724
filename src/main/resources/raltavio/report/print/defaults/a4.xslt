<?xml version="1.0" encoding="UTF-8"?>
<!-- Report data as A4 pages (595 x 842 points) of the SPDL page description (see SPDLPrinter).
     Each report starts a new page; its event names, divers and judges are lines of a fixed
     height, $rows lines a page below a header repeated on each page. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8"/>
	<xsl:param name="lang" select="'en'"/>
	<xsl:variable name="s" select="document('raltavio:strings')/strings/s"/>
	<xsl:variable name="rows" select="46"/>
	<xsl:variable name="top" select="140"/>
	<xsl:variable name="rowh" select="14"/>

	<xsl:template match="/report">
		<spdl><xsl:apply-templates select="*"/></spdl>
	</xsl:template>

	<xsl:template match="report/*">
		<xsl:variable name="report" select="."/>
		<xsl:variable name="lines" select="event/event-name | event/*/diver | event/judges"/>
		<xsl:for-each select="$lines[position() mod $rows = 1]">
			<xsl:variable name="p" select="position()"/>
			<page>
				<xsl:apply-templates select="$report/header"/>
				<xsl:for-each select="$lines[position() &gt; ($p - 1) * $rows and position() &lt;= $p * $rows]">
					<xsl:apply-templates select=".">
						<xsl:with-param name="y" select="$top + (position() - 1) * $rowh"/>
					</xsl:apply-templates>
				</xsl:for-each>
				<font family="SansSerif" size="8"/>
				<text x="297" y="810" align="center"><xsl:value-of select="$s[@key='page']"/><xsl:text> </xsl:text><page-number/></text>
			</page>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="header">
		<color r="0" g="0" b="0"/>
		<stroke width="0.5"/>
		<font family="SansSerif" size="14" weight="bold"/>
		<text x="40" y="60"><xsl:value-of select="competition"/></text>
		<font family="SansSerif" size="10"/>
		<text x="40" y="78"><xsl:value-of select="place"/><xsl:text> </xsl:text><xsl:value-of select="date"/></text>
		<font family="SansSerif" size="12" weight="bold"/>
		<text x="40" y="100"><xsl:value-of select="$s[@key=local-name(current()/..)]"/></text>
		<font family="SansSerif" size="9" weight="bold"/>
		<xsl:apply-templates select=".." mode="columns"/>
		<line x1="40" y1="124" x2="555" y2="124"/>
	</xsl:template>

	<xsl:template match="startlist" mode="columns">
		<text x="60" y="120" align="right"><xsl:value-of select="$s[@key='pos']"/></text>
		<text x="70" y="120"><xsl:value-of select="$s[@key='name']"/></text>
		<text x="290" y="120"><xsl:value-of select="$s[@key='team']"/></text>
		<text x="480" y="120" align="right"><xsl:value-of select="$s[@key='yob']"/></text>
		<text x="555" y="120" align="right"><xsl:value-of select="$s[@key='start-points']"/></text>
	</xsl:template>

	<xsl:template match="results" mode="columns">
		<text x="60" y="120" align="right"><xsl:value-of select="$s[@key='rank']"/></text>
		<text x="70" y="120"><xsl:value-of select="$s[@key='name']"/></text>
		<text x="290" y="120"><xsl:value-of select="$s[@key='team']"/></text>
		<text x="555" y="120" align="right"><xsl:value-of select="$s[@key='result']"/></text>
	</xsl:template>

	<xsl:template match="*" mode="columns"/>

	<xsl:template match="event-name">
		<xsl:param name="y"/>
		<font family="SansSerif" size="10" weight="bold"/>
		<text x="40" y="{$y}"><xsl:value-of select="."/></text>
	</xsl:template>

	<xsl:template match="startlist/diver">
		<xsl:param name="y"/>
		<font family="SansSerif" size="9"/>
		<text x="60" y="{$y}" align="right"><xsl:value-of select="pos"/></text>
		<text x="70" y="{$y}"><xsl:value-of select="short-name"/></text>
		<text x="290" y="{$y}"><xsl:value-of select="short-team"/></text>
		<text x="480" y="{$y}" align="right"><xsl:value-of select="yob"/></text>
		<text x="555" y="{$y}" align="right"><xsl:value-of select="start-points"/></text>
	</xsl:template>

	<xsl:template match="results/diver">
		<xsl:param name="y"/>
		<font family="SansSerif" size="9"/>
		<text x="60" y="{$y}" align="right"><xsl:value-of select="rank"/></text>
		<text x="70" y="{$y}"><xsl:value-of select="name"/></text>
		<text x="290" y="{$y}"><xsl:value-of select="team"/></text>
		<text x="555" y="{$y}" align="right"><xsl:value-of select="result"/></text>
	</xsl:template>

	<xsl:template match="judges">
		<xsl:param name="y"/>
		<font family="SansSerif" size="8" slant="italic"/>
		<text x="70" y="{$y}">
			<xsl:value-of select="$s[@key='judges']"/>
			<xsl:text>: </xsl:text>
			<xsl:for-each select="judge">
				<xsl:if test="position() &gt; 1">, </xsl:if>
				<xsl:value-of select="@pos"/>
				<xsl:text>. </xsl:text>
				<xsl:value-of select="."/>
			</xsl:for-each>
		</text>
	</xsl:template>
</xsl:stylesheet>
